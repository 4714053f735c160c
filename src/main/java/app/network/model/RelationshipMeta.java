/*
 * Realm-stored relationship metadata. The count is kept as a String. The sort is a boxed Integer,
 * so an unset sort stays null rather than 0.
 */
package app.network.model;

import io.realm.RealmObject;

public class RelationshipMeta extends RealmObject {
    private String count;
    private Integer sort;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
