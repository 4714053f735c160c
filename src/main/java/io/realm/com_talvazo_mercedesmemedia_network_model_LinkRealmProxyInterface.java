/*
 * Realm accessor pairs for a link's two strings, related and self.
 */
package io.realm;

public interface com_talvazo_mercedesmemedia_network_model_LinkRealmProxyInterface {
    String realmGet$related();
    void realmSet$related(String value);
    String realmGet$self();
    void realmSet$self(String value);
}
