/*
 * Holds a favourite's id, type and attributes; relationships and marsShelfNumber default to null.
 */
package com.talvazo.mercedesmemedia.api.model

data class Favorite(
    val id: String,
    val type: String,
    val attributes: FavoriteAttributes,
    val relationships: FavouriteRelationship? = null,
    val marsShelfNumber: Any? = null
)
