package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

/**
 * Resource of JSON:API type "fuel-labels"; the feed reads only its text.
 */
@JsonApi(type = "fuel-labels")
class FuelLabels : Resource() {
    /**
     * Null when the resource's JSON has no text attribute.
     */
    var text: String? = null
}
