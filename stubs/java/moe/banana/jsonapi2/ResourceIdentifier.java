// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: a JSON:API resource identifier, {"type": ..., "id": ...}.
package moe.banana.jsonapi2;

import java.util.Objects;

public final class ResourceIdentifier {
    private final String type;
    private final String id;

    public ResourceIdentifier(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceIdentifier)) return false;
        ResourceIdentifier other = (ResourceIdentifier) o;
        return Objects.equals(type, other.type) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
