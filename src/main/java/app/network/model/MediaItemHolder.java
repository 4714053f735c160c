/*
 * Wraps a single Resource so it can be handed around and read back with getItem.
 */
package app.network.model;

public class MediaItemHolder {

    private Resource item;

    public MediaItemHolder(Resource item, boolean b) {
        this.item = item;
    }

    public Resource getItem() {
        return this.item;
    }

    // Disable public constructor
    private MediaItemHolder() { }
}
