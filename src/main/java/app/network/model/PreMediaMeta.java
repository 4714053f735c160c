/*
 * Realm-stored counts of confirmed, unconfirmed and total items, each set and read on its own.
 */
package app.network.model;

import io.realm.RealmObject;

public class PreMediaMeta extends RealmObject {
    private int confirmed;
    /**
     * No code here checks that total equals confirmed plus unconfirmed, so a consumer must not
     * assume it.
     */
    private int total;
    private int unconfirmed;

    public int getConfirmed() {
        return this.confirmed;
    }

    public int getTotal() {
        return this.total;
    }

    public int getUnconfirmed() {
        return this.unconfirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUnconfirmed(int unconfirmed) {
        this.unconfirmed = unconfirmed;
    }
}
