// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: a JSON:API top-level document with its primary data (one resource or an array),
// included resources, meta and errors. Relationships are resolved against it.
package moe.banana.jsonapi2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Document {
    private final List<Resource> data = new ArrayList<>();
    private final List<Resource> included = new ArrayList<>();
    private boolean collection;
    private JsonBuffer meta = new JsonBuffer(null);
    private List<Map<String, Object>> errors = Collections.emptyList();

    /** Primary data in document order; empty when "data" was null or absent. */
    public List<Resource> getData() {
        return data;
    }

    /** The single primary resource, or the first of an array; null when there is none. */
    public Resource getFirst() {
        return data.isEmpty() ? null : data.get(0);
    }

    /** True when "data" was an array. */
    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public List<Resource> getIncluded() {
        return included;
    }

    /** The top-level "meta"; never null, holding a null value when the document had none. */
    public JsonBuffer getMeta() {
        return meta;
    }

    public void setMeta(JsonBuffer meta) {
        this.meta = meta == null ? new JsonBuffer(null) : meta;
    }

    /** The top-level "errors" as read (each a map of the error object's members). */
    public List<Map<String, Object>> getErrors() {
        return errors;
    }

    public void setErrors(List<Map<String, Object>> errors) {
        this.errors = errors == null ? Collections.<Map<String, Object>>emptyList() : errors;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /** Adds a primary resource and ties it to this document. */
    public void addData(Resource resource) {
        resource.setDocument(this);
        data.add(resource);
    }

    /** Adds an included resource and ties it to this document. */
    public void addIncluded(Resource resource) {
        resource.setDocument(this);
        included.add(resource);
    }

    /** The resource with this type and id among the primary data, then the included ones. */
    public Resource find(String type, String id) {
        if (type == null || id == null) return null;
        for (Resource resource : data) {
            if (type.equals(resource.getType()) && id.equals(resource.getId())) return resource;
        }
        for (Resource resource : included) {
            if (type.equals(resource.getType()) && id.equals(resource.getId())) return resource;
        }
        return null;
    }

    public Resource find(ResourceIdentifier identifier) {
        return identifier == null ? null : find(identifier.getType(), identifier.getId());
    }
}
