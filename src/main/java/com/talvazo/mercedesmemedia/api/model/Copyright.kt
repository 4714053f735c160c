package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

@JsonApi(type = "copyright")
class Copyright : Resource() {

    var description: String? = null

    var owner: String? = null

    /**
     * A missing year stays null rather than becoming zero.
     */
    var year: Long? = null
}
