/*
 * Wraps one required FavouriteContext as a favourite's relationship.
 */
package com.talvazo.mercedesmemedia.api.model

data class FavouriteRelationship (
	val context : FavouriteContext
)
