/*
 * Describes a favourite's context by id and type, with its documents kept as untyped key-value
 * maps.
 */
package com.talvazo.mercedesmemedia.api.model

data class FavouriteContext (

	val id : String,
	val type : String,
	val documents : List<Map<String,Any>>
)
