/*
 * Realm-stored pair of a media type string and an int count, which stay null and 0 until set.
 */
package app.network.model;

import io.realm.RealmObject;

public class AttachedDocument extends RealmObject {
    private String mediaType;
    private int count;

    public AttachedDocument() {
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
