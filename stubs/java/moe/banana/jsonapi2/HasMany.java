// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: a to-many relationship. It holds the linked resource identifiers in order and
// resolves them against a document's data and included resources.
package moe.banana.jsonapi2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HasMany<T extends Resource> {
    private final Class<T> target;
    private final List<ResourceIdentifier> linkage;

    /** @param target the class linked resources must have; Resource.class accepts any. */
    public HasMany(Class<T> target, List<ResourceIdentifier> linkage) {
        this.target = target;
        this.linkage = linkage == null
                ? Collections.<ResourceIdentifier>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(linkage));
    }

    public List<ResourceIdentifier> getLinkage() {
        return linkage;
    }

    public int size() {
        return linkage.size();
    }

    /**
     * The linked resources found in the document, in link order. Links the document does not
     * contain, or whose resource was read into a class other than the target, are left out.
     */
    public List<T> get(Document document) {
        List<T> result = new ArrayList<>(linkage.size());
        if (document == null) return result;
        for (ResourceIdentifier identifier : linkage) {
            Resource found = document.find(identifier);
            if (target.isInstance(found)) result.add(target.cast(found));
        }
        return result;
    }

    @Override
    public String toString() {
        return "HasMany" + linkage;
    }
}
