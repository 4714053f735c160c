/*
 * Wraps a single Resource so it can be handed around and read back with getItem.
 */
package app.network.model;

public class MediaItemHolderAlt {

    private Resource item;

    public MediaItemHolderAlt(Resource item, boolean b) {
        this.item = item;
    }

    public Resource getItem() {
        return item;
    }

    // Disable public constructor
    private MediaItemHolderAlt() { }
}
