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

    /**
     * Sorts the list in place, by shelf number of the media each identifier points to, inside a
     * write transaction, so the new order is persisted.
     */
    public RealmList<RelationshipData> getDataSortedByShelfNumber() {
        RealmList<RelationshipData> data = getData();
        Realm realm = RealmProvider.getRealmInstance();
        realm.beginTransaction();
        Collections.sort(data, new Comparator<RelationshipData>() {
            @Override
            public int compare(RelationshipData o1, RelationshipData o2) {
                // Media missing from storage sort last. A missing shelf number throws here while
                // the transaction is still open.
                Resource o1resource = MediaUtils.findMediaById(o1.getId());
                Resource o2resource = MediaUtils.findMediaById(o2.getId());
                if (o1resource == null || o2resource == null)
                    return Boolean.compare(o1resource == null, o2resource == null);
                return o1resource.getAttributes().getShelfNumber().compareTo(o2resource.getAttributes().getShelfNumber());
            }
        });
        realm.commitTransaction();
        // Returns the same list that was sorted, not a copy.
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
