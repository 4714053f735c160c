package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import v7.b_2

/**
 * Represents the data object of the user's account data.
 */
@JsonApi(type = "person")
class UserInfo : Resource() {
  /**
   * JSON names here use underscores, unlike the hyphenated names in the other models.
   */
  @b_2(name = "ciam_email") var ciamEmail: String? = null
  @b_2(name = "ciam_uid") var ciamUid: String? = null
  var company: String? = null
  @b_2(name = "erm_email") var ermEmail: String? = null
  /**
   * Unannotated, so it binds under the name "favourites".
   */
  var favourites: List<Favorite>? = null
  var fax: String? = null
  @b_2(name = "firstname") var firstName: String? = null
  var gender: String? = null
  /**
   * A nullable Boolean, so null means the flag was absent rather than false.
   */
  @b_2(name = "has_pre_media_access") var hasPreMediaAccess: Boolean? = null
  @b_2(name = "is_erm_user") var isErmUser: Boolean? = null
  @b_2(name = "lastname") var lastName: String? = null
  var mobile: String? = null
  @b_2(name = "person_id") var personId: String? = null
  var phone: String? = null
  /**
   * Nullable Long, null when the count is not sent.
   */
  @b_2(name = "pre_media_count") var preMediaCount: Long? = null
  var title: String? = null
}
