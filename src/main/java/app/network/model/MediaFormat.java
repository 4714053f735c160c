/*
 * Describes one stored file rendition of a media item: its id, name, extension, MIME type, size in
 * a long, pixel width and height, and aspect ratio as text. Only mimeType is renamed for JSON.
 */
package app.network.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

@RealmClass
public class MediaFormat implements RealmModel {

    /**
     * Kept as a long so sizes past the int range of about 2.1 billion bytes still fit.
     */
    private long filesize;
    private String id;
    private String extension;
    private String filename;

    /**
     * Gson reads and writes this field under mime_type; the other fields use their own names
     * unless the Gson instance sets a naming policy.
     */
    @com.google.gson.annotations.SerializedName("mime_type")
    private String mimeType;

    /**
     * Held as a string as received, so nothing here derives it from width and height.
     */
    private String aspectRatio;
    /**
     * Width and height stay 0 when the JSON omits them, so a 0 can mean missing rather than a real
     * size.
     */
    private int width;
    private int height;

    public String getAspectRatio() {
        return this.aspectRatio;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getFilename() {
        return this.filename;
    }

    public long getFilesize() {
        return this.filesize;
    }

    public int getHeight() {
        return this.height;
    }

    public String getId() {
        return this.id;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public int getWidth() {
        return this.width;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
