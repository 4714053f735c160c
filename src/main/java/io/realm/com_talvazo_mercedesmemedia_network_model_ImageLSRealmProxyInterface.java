/*
 * Realm accessor pairs for three image strings: bigImage, mediumImage and smallImage.
 */
package io.realm;

public interface com_talvazo_mercedesmemedia_network_model_ImageLSRealmProxyInterface {
    String realmGet$bigImage();
    void realmSet$bigImage(String value);
    String realmGet$mediumImage();
    void realmSet$mediumImage(String value);
    String realmGet$smallImage();
    void realmSet$smallImage(String value);
}
