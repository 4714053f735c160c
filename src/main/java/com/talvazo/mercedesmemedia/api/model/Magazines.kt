/*
 * Maps a JSON:API resource of type magazines, binding url-slug through a Moshi name.
 */
package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import com.squareup.moshi.Json

@JsonApi(type = "magazines")
class Magazines : Resource() {
	var identifier: String? = null
	@Json(name = "url-slug")
	var urlSlug: String? = null
	/**
	 * A to-many link to Sections resources that stays null until parsed.
	 */
	var sections: HasMany<Sections>? = null
}
