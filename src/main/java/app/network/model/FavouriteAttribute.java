/*
 * Realm-persisted record of a favourite's attributes: media, text, language, sort position and
 * video timing values, plus added and updated dates. Plain getters and setters read and write the
 * fields. The two Date fields are the exception: they are copied on the way in and on the way out,
 * so callers never share a mutable Date with the stored record.
 */
package app.network.model;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass
public class FavouriteAttribute extends RealmObject {
    /**
     * Both dates are kept as private copies; see the accessors for addedAt and updatedAt.
     */
    private Date addedAt;
    private String downloadUrl;
    private int cameraId;
    private String parentId;
    private String html;
    private String mediaType;
    private String language;
    private String serialized;
    private int sortIndex;
    private String text;
    private String timecode;
    private Date updatedAt;
    private int version;
    /**
     * videoTime is a float while timecode is a String; the class stores both and converts neither
     * into the other.
     */
    private float videoTime;

    /**
     * No-argument constructor that Realm uses to create instances; every field starts at its Java
     * default (null, 0 or 0f).
     */
    public FavouriteAttribute() {
    }

    public Date getAddedAt() {
        // Returns a clone, so calling setTime on the result leaves the stored date unchanged; a
        // null field returns null.
        return (addedAt != null) ? (Date) this.addedAt.clone() : null;
    }

    public int getCameraId() {
        return cameraId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHtml() {
        return html;
    }

    public String getLanguage() {
        return language;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSerialized() {
        return serialized;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getText() {
        return text;
    }

    public String getTimecode() {
        return timecode;
    }

    public Date getUpdatedAt() {
        // Same clone-on-read rule as getAddedAt.
        return (updatedAt != null) ? (Date) this.updatedAt.clone() : null;
    }

    public int getVersion() {
        return version;
    }

    public float getVideoTime() {
        return videoTime;
    }

    /**
     * Copies by millisecond value, so later changes to the caller's Date do not reach this record;
     * passing null clears the field.
     */
    public void setAddedAt(Date addedAt) {
        if (addedAt != null) {
            this.addedAt = new Date(addedAt.getTime());
        } else {
            this.addedAt = null;
        }
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSerialized(String serialized) {
        this.serialized = serialized;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimecode(String timecode) {
        this.timecode = timecode;
    }

    /**
     * Same copy-on-set rule as setAddedAt, which keeps updatedAt independent of the argument.
     */
    public void setUpdatedAt(Date updatedAt) {
        if (updatedAt != null) {
            this.updatedAt = new Date(updatedAt.getTime());
        } else {
            this.updatedAt = null;
        }
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVideoTime(float videoTime) {
        this.videoTime = videoTime;
    }
}
