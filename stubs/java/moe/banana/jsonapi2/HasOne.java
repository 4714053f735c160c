// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: a to-one relationship. It holds the linked resource identifier (or none) and
// resolves it against a document's data and included resources.
package moe.banana.jsonapi2;

public final class HasOne<T extends Resource> {
    private final Class<T> target;
    private final ResourceIdentifier linkage;

    /** @param target the class the linked resource must have; Resource.class accepts any. */
    public HasOne(Class<T> target, ResourceIdentifier linkage) {
        this.target = target;
        this.linkage = linkage;
    }

    /** The linked identifier; null when the relationship's data is null or absent. */
    public ResourceIdentifier getLinkage() {
        return linkage;
    }

    /**
     * The linked resource found in the document, or null when there is no link, the document does
     * not contain it, or it was read into a class other than this relationship's target.
     */
    public T get(Document document) {
        if (linkage == null || document == null) return null;
        Resource found = document.find(linkage);
        return target.isInstance(found) ? target.cast(found) : null;
    }

    @Override
    public String toString() {
        return "HasOne{" + linkage + "}";
    }
}
