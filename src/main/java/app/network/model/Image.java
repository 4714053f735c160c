/*
 * A Realm-stored image entry with a URL, a width and a height; its accessors route through
 * realmGet$ and realmSet$, so a managed proxy can override where values are stored.
 */
package app.network.model;

import io.realm.RealmObject;
import io.realm.com_talvazo_mercedesmemedia_network_model_ImageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Image extends RealmObject implements com_talvazo_mercedesmemedia_network_model_ImageRealmProxyInterface {

    private int height;

    private int width;

    private String url;

    /**
     * Proxy subclasses get their Realm object context injected here; plain instances skip it.
     */
    public Image() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getHeight() {
        return realmGet$height();
    }

    /**
     * Builds a display string from the stored values, width first: a width of 1920 and a height of
     * 1080 give "1920 x 1080", and unset fields read as 0, giving "0 x 0" on a fresh plain
     * instance.
     */
    public String getResolution() {
        return realmGet$width() + " x " + realmGet$height();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public int getWidth() {
        return realmGet$width();
    }

    public void setHeight(int height) {
        realmSet$height(height);
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public void setWidth(int width) {
        realmSet$width(width);
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$width(int width) {
        this.width = width;
    }
}
