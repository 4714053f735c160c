/*
 * A Realm-persisted pair of strings, read and written only through its getters and setters.
 */
package app.network.model;

import io.realm.RealmObject;

public class KeyValue extends RealmObject {
    private String key;
    private String value;

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
