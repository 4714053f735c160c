/*
 * Realm accessor pairs for an image's integer height and width and its url string.
 */
package io.realm;

public interface com_talvazo_mercedesmemedia_network_model_ImageRealmProxyInterface {
    int realmGet$height();
    void realmSet$height(int value);
    int realmGet$width();
    void realmSet$width(int value);
    String realmGet$url();
    void realmSet$url(String value);
}
