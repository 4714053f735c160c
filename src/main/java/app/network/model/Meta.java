/*
 * Realm-stored metadata for a response: a count, a sort value, a valid flag and nested
 * PreMediaMeta counts.
 */
package app.network.model;

import io.realm.RealmObject;

public class Meta extends RealmObject {
    private PreMediaMeta preMedia;

    /**
     * Stay 0 or false when the input omits them.
     */
    private int count;
    private int sort;
    private boolean valid;

    public int getCount() {
        return this.count;
    }

    public PreMediaMeta getPreMedia() {
        return this.preMedia;
    }

    public int getSort() {
        return this.sort;
    }

    /**
     * Returns the field named valid; the setter is setValid, so JSON and Realm both use the name
     * valid.
     */
    public boolean isVersionValid() {
        return this.valid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPreMedia(PreMediaMeta preMedia) {
        this.preMedia = preMedia;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
