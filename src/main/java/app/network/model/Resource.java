/*
 * Realm-stored resource with an id, a raw type string, attributes and relationships. Relationships
 * only hold id-and-type references. getEventLocation and getEventImageUrl each follow one such
 * reference: they query the Realm from RealmProvider for the stored resource and read one
 * attribute from it. Links and the image URL are transient, so Realm keeps them only on this
 * object and never persists them.
 */
package app.network.model;

import app.database.RealmProvider;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Locale;

@RealmClass
public class Resource implements RealmModel {
    /**
     * Primary key, so Realm holds at most one stored resource per id value.
     */
    @PrimaryKey
    private String id;
    /**
     * Raw type string such as "locations" or "agenda-items". Realm queries in this code match it
     * verbatim, while getType maps it to a ContentType.
     */
    private String type;
    private Attribute attributes;
    private Relationships relationships;
    /**
     * Transient, so Realm does not store this field or the image URL below, and both are gone when
     * the resource is read back from Realm.
     */
    private transient Links links;
    private transient String resourceImageUrl;

    public Resource() {
    }

    public Attribute getAttributes() {
        return attributes;
    }

    /**
     * Returns the same raw string as getTypeString, and neither method converts it.
     */
    public String getDefaultType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public Links getLinks() {
        return links;
    }

    public Relationships getRelationships() {
        return relationships;
    }

    public String getResourceImageUrl() {
        return resourceImageUrl;
    }

    public ContentType getType() {
        // The type string is upper-cased with the root locale, so the result does not depend on
        // the device language, and a dash becomes an underscore ("agenda-items" gives
        // AGENDA_ITEMS); an unknown name makes valueOf throw IllegalArgumentException.
        return type != null ? ContentType.valueOf((type.toUpperCase(Locale.ROOT).replace('-', '_'))) : null;
    }

    public String getTypeString() {
        return type;
    }

    public void setAttributes(Attribute attributes) {
        this.attributes = attributes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public void setRelationships(Relationships relationships) {
        this.relationships = relationships;
    }

    public void setResourceImageUrl(String resourceImageUrl) {
        this.resourceImageUrl = resourceImageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEventLocation() {
        if (getRelationships() != null) {
            // Only the first location reference is used. The stored resource must have type
            // "locations", whatever type the reference itself carries.
            if (getRelationships().getLocation() != null && getRelationships().getLocation().getData() != null && getRelationships().getLocation().getData().size() > 0) {
                String locationId = getRelationships().getLocation().getData().get(0).getId();
                Resource resource = RealmProvider.getRealmInstance().where(Resource.class)
                        .equalTo("id", locationId)
                        .equalTo("type", "locations")
                        .findFirst();
                if (resource != null && resource.getAttributes() != null) {
                    // Null when the location is not stored or has no attributes.
                    return resource.getAttributes().getTitle();
                }
            }
        }
        return null;
    }

    public String getEventImageUrl() {
        if (getRelationships() != null) {
            // Unlike the location lookup, the image lookup takes the type from the reference
            // itself, and it checks the first entry for null.
            if (getRelationships().getMainImage() != null && getRelationships().getMainImage().getData() != null && getRelationships().getMainImage().getData().size() > 0 && getRelationships().getMainImage().getData().first() != null) {
                String resourceId = getRelationships().getMainImage().getData().first().getId();
                String resourceType = getRelationships().getMainImage().getData().first().getType();
                Resource resource = RealmProvider.getRealmInstance().where(Resource.class)
                        .equalTo("id", resourceId)
                        .equalTo("type", resourceType)
                        .findFirst();
                if (resource != null && resource.getAttributes() != null) {
                    // Returns the image resource's url attribute, or null on the same conditions
                    // as the location lookup.
                    return resource.getAttributes().getUrl();
                }
            }
        }
        return null;
    }
}
