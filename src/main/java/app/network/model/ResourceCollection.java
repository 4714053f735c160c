/*
 * Relationship list as stored in Realm: id-and-type references, links and meta.
 * getDataSortedByShelfNumber reorders the stored list itself inside a write transaction. The new
 * order therefore persists and is what getData returns afterwards.
 */
package app.network.model;

import app.dialer.MediaUtils;
import app.database.RealmProvider;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Collections;
import java.util.Comparator;

public class ResourceCollection extends RealmObject {
    private RealmList<RelationshipData> data;
    private Links links;
    private RelationshipMeta meta;

    public ResourceCollection() {
    }

    public RealmList<RelationshipData> getData() {
        return data;
    }

    public RealmList<RelationshipData> getDataSortedByShelfNumber() {
        RealmList<RelationshipData> data = getData();
        Realm realm = RealmProvider.getRealmInstance();
        // Reordering a managed RealmList writes to Realm, so the sort needs an open write
        // transaction, which is committed right after.
        realm.beginTransaction();
        Collections.sort(data, new Comparator<RelationshipData>() {
            @Override
            public int compare(RelationshipData o1, RelationshipData o2) {
                // Media that are not stored, or have no shelf number, go last in their order.
                Resource o1resource = MediaUtils.findMediaById(o1.getId());
                Resource o2resource = MediaUtils.findMediaById(o2.getId());
                String o1shelf = o1resource == null || o1resource.getAttributes() == null ? null : o1resource.getAttributes().getShelfNumber();
                String o2shelf = o2resource == null || o2resource.getAttributes() == null ? null : o2resource.getAttributes().getShelfNumber();
                // Shelf numbers compare as strings, so "10" sorts before "9". For example, shelves
                // "B2", null and "A1" end up in the order "A1", "B2", null.
                return o1shelf == null ? (o2shelf == null ? 0 : 1) : (o2shelf == null ? -1 : o1shelf.compareTo(o2shelf));
            }
        });
        realm.commitTransaction();
        return this.data;
    }

    public Links getLinks() {
        return links;
    }

    public RelationshipMeta getMeta() {
        return meta;
    }

    public void setData(RealmList<RelationshipData> data) {
        this.data = data;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public void setMeta(RelationshipMeta meta) {
        this.meta = meta;
    }
}
