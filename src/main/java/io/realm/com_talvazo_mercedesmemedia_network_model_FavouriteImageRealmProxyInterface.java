/*
 * Accessor contract for a favourite image stored in Realm. There is one realmGet$/realmSet$ pair
 * per persisted field, and Realm's proxy implements them so reads and writes go to the stored
 * object. resolution is a Resolution model; the rest are strings, with aspectRatio as a float and
 * filesize as a long.
 */
package io.realm;

import app.network.model.Resolution;

public interface com_talvazo_mercedesmemedia_network_model_FavouriteImageRealmProxyInterface {
    String realmGet$idImage();
    void realmSet$idImage(String value);
    String realmGet$originId();
    void realmSet$originId(String value);
    Resolution realmGet$resolution();
    void realmSet$resolution(Resolution value);
    String realmGet$meta();
    void realmSet$meta(String value);
    String realmGet$type();
    void realmSet$type(String value);
    float realmGet$aspectRatio();
    void realmSet$aspectRatio(float value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$caption();
    void realmSet$caption(String value);
    String realmGet$shelfNumber();
    void realmSet$shelfNumber(String value);
    String realmGet$location();
    void realmSet$location(String value);
    String realmGet$mimeType();
    void realmSet$mimeType(String value);
    long realmGet$filesize();
    void realmSet$filesize(long value);
}
