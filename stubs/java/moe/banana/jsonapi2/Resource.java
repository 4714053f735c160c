// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: the base class of JSON:API resource objects. Subclasses declare attributes and
// relationships (HasOne / HasMany) as fields; ResourceAdapterFactory binds them.
package moe.banana.jsonapi2;

public class Resource {
    private String type;
    private String id;
    private transient Document document;

    public Resource() {
        JsonApi api = getClass().getAnnotation(JsonApi.class);
        type = api != null ? api.type() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The document this resource was read from (as primary data or included), or null. */
    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public ResourceIdentifier toIdentifier() {
        return new ResourceIdentifier(type, id);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", id=" + id + "}";
    }
}
