package app.network.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

/**
 * A reference to one related resource, identified by its id and type.
 */
public class RelationshipData extends RealmObject {

    public RelationshipData() {
    }

    public RelationshipData(final String id, final String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Realm requires the id to be unique in this table, so two references with the same id refer
     * to a single stored row.
     */
    @PrimaryKey
    private String id;
    private Meta meta;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public String getType() {
        return type;
    }

    /**
     * The type is upper-cased with the root locale, a dash made an underscore, and must then equal
     * a ContentType constant name. Otherwise valueOf throws IllegalArgumentException. A null type
     * returns null.
     */
    public ContentType getNewsType() {
        return type != null ? ContentType.valueOf(type.toUpperCase(Locale.ROOT).replace('-', '_')) : null;
    }

    public void setType(String type) {
        this.type = type;
    }
}
