/*
 * Realm accessor pair for a favourite relationship's single context field, of type
 * FavouriteContext.
 */
package io.realm;

import app.network.model.FavouriteContext;

public interface com_talvazo_mercedesmemedia_network_model_FavouriteRelationshipRealmProxyInterface {
    FavouriteContext realmGet$context();
    void realmSet$context(FavouriteContext value);
}
