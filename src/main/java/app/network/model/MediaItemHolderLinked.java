/*
 * Wraps a single Resource so it can be handed around and later read back through getItem.
 */
package app.network.model;

public class MediaItemHolderLinked {

    private Resource item;

    public MediaItemHolderLinked(Resource item, boolean b) {
        this.item = item;
    }

    public Resource getItem() {
        return item;
    }

    // Disable public constructor
    private MediaItemHolderLinked() { }
}
