/*
 * Realm-persisted holder of a favourite stored as one JSON string under an integer primary key.
 */
package app.network.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class FavouriteElement extends RealmObject {
    @PrimaryKey
    private int favElementId;
    private String favJSONString;

    /**
     * Each new instance starts with key 1, so any instances not given another key through
     * setFavElementId share the same primary key.
     */
    public FavouriteElement() {
        this.favElementId = 1;
    }

    public int getFavElementId() {
        return favElementId;
    }

    public String getFavJSONString() {
        return favJSONString;
    }

    public void setFavElementId(int favElementId) {
        this.favElementId = favElementId;
    }

    public void setFavJSONString(String favJSONString) {
        this.favJSONString = favJSONString;
    }
}
