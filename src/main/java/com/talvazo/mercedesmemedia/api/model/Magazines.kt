package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import v7.b_2

/**
 * Resource type "magazines"; sections is a to-many relation to Sections and stays null until set.
 */
@JsonApi(type = "magazines")
class Magazines : Resource() {
	var identifier: String? = null
	@b_2(name = "url-slug:")
	var urlSlug: String? = null
	var sections: HasMany<Sections>? = null
}
