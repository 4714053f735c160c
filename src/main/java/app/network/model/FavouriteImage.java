/*
 * A favourite image record stored with Realm and filled from JSON through Gson, keyed by its image
 * id. Each public getter and setter goes through the matching realmGet$ or realmSet$ accessor. On
 * a managed Realm proxy subclass, the proxy's overrides of those accessors handle reads and
 * writes. On a plain instance, the accessors here just read or write the fields. Besides the plain
 * properties, it turns the stored byte count into a short display string.
 */
package app.network.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_talvazo_mercedesmemedia_network_model_FavouriteImageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.DecimalFormat;

import com.google.gson.annotations.SerializedName;

public class FavouriteImage extends RealmObject
        implements com_talvazo_mercedesmemedia_network_model_FavouriteImageRealmProxyInterface {

    /**
     * Base for the unit steps in getFilesizeFormatted, where each unit is 1024 times the one
     * before it.
     */
    private static final int BYTES_IN_KB = 1024;

    /**
     * Realm primary key, so no two stored favourite images share this value; Gson fills it from
     * the JSON key "id" rather than from the field name.
     */
    @PrimaryKey
    @SerializedName("id")
    private String idImage;

    private String originId;

    private Resolution resolution;

    private String meta;

    private String type;

    private float aspectRatio;

    private String title;

    private String caption;

    private String shelfNumber;

    private String location;

    private String mimeType;

    /**
     * Size in bytes, and the only input to getFilesizeFormatted.
     */
    private long filesize;

    /**
     * A managed proxy subclass injects its Realm object context here; an instance built directly
     * with new is not a proxy and skips the call.
     */
    public FavouriteImage() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public float getAspectRatio() {
        return realmGet$aspectRatio();
    }

    public String getCaption() {
        return realmGet$caption();
    }

    public long getFilesize() {
        return realmGet$filesize();
    }

    /**
     * Picks the largest 1024-based unit that the size reaches, then rounds the scaled value to a
     * whole number.
     */
    public String getFilesizeFormatted() {
        String filesizeUi;
        if(realmGet$filesize() > 0) {
            String[] sizeUnits = new String[]{"B", "KB", "MB", "GB", "TB"};
            // The integer part of log base 1024 of the size is the unit index: 500 bytes gives 0
            // and so "500 B", while 1536 bytes gives about 1.06, truncated to 1, so 1536 / 1024 =
            // 1.5 is shown as "2 KB".
            int digitGroups = (int) (Math.log10(realmGet$filesize()) / Math.log10(BYTES_IN_KB));
            // The "#,##0" pattern drops the fraction and groups thousands with the default
            // locale's separator: 1023 bytes stays in unit 0 and prints as "1,023 B" in an English
            // locale.
            filesizeUi = new DecimalFormat("#,##0").format(realmGet$filesize() / Math.pow(BYTES_IN_KB, digitGroups)) + " " + sizeUnits[digitGroups];
        }
        else {
            // Zero or negative sizes skip the logarithm, which has no finite real value for them,
            // and use this fixed text instead.
            filesizeUi = "0 Bytes";
        }
        return filesizeUi;
    }

    public String getIdImage() {
        return realmGet$idImage();
    }

    public String getLocation() {
        return realmGet$location();
    }

    public String getMeta() {
        return realmGet$meta();
    }

    public String getMimeType() {
        return realmGet$mimeType();
    }

    public String getOriginId() {
        return realmGet$originId();
    }

    public Resolution getResolution() {
        return realmGet$resolution();
    }

    public String getShelfNumber() {
        return realmGet$shelfNumber();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getType() {
        return realmGet$type();
    }

    public void setAspectRatio(float aspectRatio) {
        realmSet$aspectRatio(aspectRatio);
    }

    public void setCaption(String caption) {
        realmSet$caption(caption);
    }

    public void setFilesize(long filesize) {
        realmSet$filesize(filesize);
    }

    public void setIdImage(String idImage) {
        realmSet$idImage(idImage);
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    public void setMeta(String meta) {
        realmSet$meta(meta);
    }

    public void setMimeType(String mimeType) {
        realmSet$mimeType(mimeType);
    }

    public void setOriginId(String originId) {
        realmSet$originId(originId);
    }

    public void setResolution(Resolution resolution) {
        realmSet$resolution(resolution);
    }

    public void setShelfNumber(String shelfNumber) {
        realmSet$shelfNumber(shelfNumber);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    @Override
    public float realmGet$aspectRatio() {
        return aspectRatio;
    }

    @Override
    public String realmGet$caption() {
        return caption;
    }

    @Override
    public long realmGet$filesize() {
        return filesize;
    }

    @Override
    public String realmGet$idImage() {
        return idImage;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public String realmGet$meta() {
        return meta;
    }

    @Override
    public String realmGet$mimeType() {
        return mimeType;
    }

    @Override
    public String realmGet$originId() {
        return originId;
    }

    @Override
    public Resolution realmGet$resolution() {
        return resolution;
    }

    @Override
    public String realmGet$shelfNumber() {
        return shelfNumber;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    /**
     * Stores the value as given, with no range check on the ratio.
     */
    @Override
    public void realmSet$aspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void realmSet$caption(String caption) {
        this.caption = caption;
    }

    @Override
    public void realmSet$filesize(long filesize) {
        this.filesize = filesize;
    }

    @Override
    public void realmSet$idImage(String idImage) {
        this.idImage = idImage;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public void realmSet$meta(String meta) {
        this.meta = meta;
    }

    @Override
    public void realmSet$mimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void realmSet$originId(String originId) {
        this.originId = originId;
    }

    @Override
    public void realmSet$resolution(Resolution resolution) {
        this.resolution = resolution;
    }

    @Override
    public void realmSet$shelfNumber(String shelfNumber) {
        this.shelfNumber = shelfNumber;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
