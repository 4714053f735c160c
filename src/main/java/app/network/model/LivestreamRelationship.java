/*
 * Realm-stored relationship with three parts: a RealmList of Resource items in data, plus links
 * and meta objects. Each accessor reads or replaces one field only, and unset fields stay null.
 */
package app.network.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class LivestreamRelationship extends RealmObject {

    private RealmList<Resource> data;
    private Links links;
    private RelationshipMeta meta;

    public LivestreamRelationship() {
    }

    public RealmList<Resource> getData() {
        return data;
    }

    public void setData(RealmList<Resource> data) {
        this.data = data;
    }

    public Links getLinks() {
        return links;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public RelationshipMeta getMeta() {
        return meta;
    }

    public void setMeta(RelationshipMeta meta) {
        this.meta = meta;
    }
}
