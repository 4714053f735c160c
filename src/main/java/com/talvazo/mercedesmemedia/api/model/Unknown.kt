/*
 * Empty resource registered under type "default", with no attributes of its own.
 */
package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

@JsonApi(type = "default")
class Unknown : Resource()
