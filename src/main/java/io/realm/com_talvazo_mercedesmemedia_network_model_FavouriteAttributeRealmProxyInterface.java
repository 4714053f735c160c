/*
 * Declares Realm-style get/set pairs for a saved item's fields: sort position, version,
 * timestamps, media details, a download link, and text or HTML content. Each getter's type matches
 * its setter's, and the interface imposes no order of calls.
 */
package io.realm;

import java.util.Date;

public interface com_talvazo_mercedesmemedia_network_model_FavouriteAttributeRealmProxyInterface {
    int realmGet$sortIndex();
    void realmSet$sortIndex(int value);
    String realmGet$mediaType();
    void realmSet$mediaType(String value);
    String realmGet$serialized();
    void realmSet$serialized(String value);
    String realmGet$timecode();
    void realmSet$timecode(String value);
    /**
     * version is a plain int, so it cannot be null and always reads back as a number.
     */
    int realmGet$version();
    void realmSet$version(int value);
    String realmGet$language();
    void realmSet$language(String value);
    /**
     * videoTime is a float while timecode above is a String, so these two values use different
     * forms.
     */
    float realmGet$videoTime();
    void realmSet$videoTime(float value);
    Date realmGet$updatedAt();
    void realmSet$updatedAt(Date value);
    Date realmGet$addedAt();
    void realmSet$addedAt(Date value);
    int realmGet$cameraId();
    void realmSet$cameraId(int value);
    String realmGet$downloadUrl();
    void realmSet$downloadUrl(String value);
    String realmGet$parentId();
    void realmSet$parentId(String value);
    String realmGet$html();
    void realmSet$html(String value);
    String realmGet$text();
    void realmSet$text(String value);
}
