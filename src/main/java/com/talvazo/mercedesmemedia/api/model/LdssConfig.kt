/*
 * Pairs a base string with two AppConfig values, us and other.
 */
package com.talvazo.mercedesmemedia.api.model

data class LdssConfig (
	val base : String,
	val us : AppConfig,
	val other : AppConfig
)
