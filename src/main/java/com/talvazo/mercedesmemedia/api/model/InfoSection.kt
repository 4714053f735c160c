/*
 * Maps a JSON:API resource of type info-section. Its fields are mutable and stay null until
 * parsed, and the hyphenated keys bind through Moshi's Json names.
 */
package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import com.squareup.moshi.Json

@JsonApi(type="info-section")
class InfoSection: Resource() {
	var headline : String? = null
	var text : String? = null
	@Json(name = "button-url")
	var buttonUrl : String? = null
	@Json(name = "button-text")
	var buttonText : String? = null
}
