/*
 * Person resource holding account data parsed from JSON:API. Unlike the hyphenated keys of the
 * other resources, its payload keys are snake_case and are mapped to camelCase properties through
 * @Json. Every field is nullable, so any attribute missing from the payload stays null.
 */
package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import com.squareup.moshi.Json

/**
 * Represents the data object of the user's account data.
 */
@JsonApi(type = "person")
class UserInfo : Resource() {
  @Json(name = "ciam_email") var ciamEmail: String? = null
  @Json(name = "ciam_uid") var ciamUid: String? = null
  var company: String? = null
  @Json(name = "erm_email") var ermEmail: String? = null
  /**
   * Parsed as a plain attribute list of Favorite, not as a relationship.
   */
  var favourites: List<Favorite>? = null
  var fax: String? = null
  @Json(name = "firstname") var firstName: String? = null
  var gender: String? = null
  /**
   * A nullable Boolean, so a missing value stays distinct from false.
   */
  @Json(name = "has_pre_media_access") var hasPreMediaAccess: Boolean? = null
  @Json(name = "is_erm_user") var isErmUser: Boolean? = null
  @Json(name = "lastname") var lastName: String? = null
  var mobile: String? = null
  @Json(name = "person_id") var personId: String? = null
  var phone: String? = null
  /**
   * A nullable Long; it stays null rather than zero when the count is absent.
   */
  @Json(name = "pre_media_count") var preMediaCount: Long? = null
  var title: String? = null
}
