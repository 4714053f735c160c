/*
 * Holds one required home string.
 */
package com.talvazo.mercedesmemedia.api.model

data class HomeConfig (
	val home : String
)
