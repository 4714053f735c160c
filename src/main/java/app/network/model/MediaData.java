/*
 * A Realm-stored media response: a list of resources in data, related resources in included,
 * shared attributes, and a Meta with counts and sort. The constructor gives every instance the
 * same primary key, so at most one such row can exist under that key.
 */
package app.network.model;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class MediaData implements RealmModel {

    /**
     * Every instance gets the same key from the constructor, so inserting a second one fails under
     * Realm's primary-key rule, while an insert-or-update replaces the stored row.
     */
    @PrimaryKey
    private String primKey;

    /**
     * As a transient field it is skipped by both Gson and Realm, so it is neither parsed,
     * serialized nor persisted.
     */
    private transient Links link;

    private RealmList<Resource> data;

    private Attribute attributes;
    private Meta meta;
    private RealmList<Resource> included;

    public Attribute getAttributes() {
        return this.attributes;
    }

    public RealmList<Resource> getData() {
        return this.data;
    }

    public RealmList<Resource> getIncluded() {
        return this.included;
    }

    public Links getLink() {
        return this.link;
    }

    public Meta getMeta() {
        return this.meta;
    }

    /**
     * Fixes the primary key on creation, including when Realm or Gson builds the object through
     * this constructor.
     */
    public MediaData() {
        setPrimKey("media_key");
    }

    public void setAttributes(Attribute attributes) {
        this.attributes = attributes;
    }

    public void setData(RealmList<Resource> data) {
        this.data = data;
    }

    public void setIncluded(RealmList<Resource> included) {
        this.included = included;
    }

    public void setLink(Links link) {
        this.link = link;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setPrimKey(String primKey) {
        this.primKey = primKey;
    }
}
