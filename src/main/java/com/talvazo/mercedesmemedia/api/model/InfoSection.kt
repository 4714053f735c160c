package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import v7.b_2

/**
 * The type "info-section" ties this resource class to its JSON:API type.
 */
@JsonApi(type="info-section")
class InfoSection: Resource() {
	/**
	 * All four fields are nullable and start as null.
	 */
	var headline : String? = null
	var text : String? = null
	@b_2(name = "button-url")
	var buttonUrl : String? = null
	@b_2(name = "button-text")
	var buttonText : String? = null
}
