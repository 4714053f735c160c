/*
 * Realm-persisted width and height pair, both ints that default to 0.
 */
package app.network.model;

import io.realm.RealmObject;

public class Resolution extends RealmObject {
    private int width;
    private int height;

    public Resolution() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Joins width and height with " x ", so 1920 by 1080 gives "1920 x 1080".
        return width + " x " + height;
    }
}
