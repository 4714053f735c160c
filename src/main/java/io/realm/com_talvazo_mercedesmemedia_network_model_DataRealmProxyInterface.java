/*
 * Declares Realm-style accessors for a record with a type string, an id string, and links to one
 * Attribute object and one Relationships object.
 */
package io.realm;

import app.network.model.Attribute;
import app.network.model.Relationships;

public interface com_talvazo_mercedesmemedia_network_model_DataRealmProxyInterface {
    String realmGet$type();
    void realmSet$type(String value);
    String realmGet$id();
    void realmSet$id(String value);
    Attribute realmGet$attributes();
    void realmSet$attributes(Attribute value);
    Relationships realmGet$relationships();
    void realmSet$relationships(Relationships value);
}
