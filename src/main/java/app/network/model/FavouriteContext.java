/*
 * Realm-persisted pair of an id string and a type string, with plain getters and setters and no
 * checks on either value.
 */
package app.network.model;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class FavouriteContext extends RealmObject {
    private String id;
    private String type;

    public FavouriteContext() {
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
