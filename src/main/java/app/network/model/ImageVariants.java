/*
 * A Realm-stored set of three image strings, one for each JSON variant key, read and written
 * through realmGet$ and realmSet$ accessors that a managed proxy can override.
 */
package app.network.model;

import io.realm.RealmObject;
import io.realm.com_talvazo_mercedesmemedia_network_model_ImageLSRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.google.gson.annotations.SerializedName;

public class ImageVariants extends RealmObject implements com_talvazo_mercedesmemedia_network_model_ImageLSRealmProxyInterface {

    /**
     * Gson fills this from the JSON key "1800" instead of the field name, so renaming the field
     * leaves parsing intact, but changing the annotation breaks it.
     */
    @SerializedName("1800")
    private String bigImage;

    /**
     * Filled from the JSON key "1500".
     */
    @SerializedName("1500")
    private String mediumImage;

    /**
     * Filled from the JSON key "720"; if that key is missing, the field stays null.
     */
    @SerializedName("720")
    private String smallImage;

    /**
     * Only a managed proxy subclass injects its Realm object context here.
     */
    public ImageVariants() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getBigImage() {
        return realmGet$bigImage();
    }

    public String getMediumImage() {
        return realmGet$mediumImage();
    }

    public String getSmallImage() {
        return realmGet$smallImage();
    }

    public void setBigImage(String bigImage) {
        realmSet$bigImage(bigImage);
    }

    public void setMediumImage(String mediumImage) {
        realmSet$mediumImage(mediumImage);
    }

    public void setSmallImage(String smallImage) {
        realmSet$smallImage(smallImage);
    }

    @Override
    public String realmGet$bigImage() {
        return bigImage;
    }

    @Override
    public String realmGet$mediumImage() {
        return mediumImage;
    }

    @Override
    public String realmGet$smallImage() {
        return smallImage;
    }

    @Override
    public void realmSet$bigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    @Override
    public void realmSet$mediumImage(String mediumImage) {
        this.mediumImage = mediumImage;
    }

    @Override
    public void realmSet$smallImage(String smallImage) {
        this.smallImage = smallImage;
    }
}
