/*
 * Quiz-section resource with plain text attributes, linked from Sections through its quiz-section
 * relationship.
 */
package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import com.squareup.moshi.Json

@JsonApi(type = "quiz-section")
class QuizSection: Resource() {
  @Json(name = "button-text") var buttonText: String? = null
  var description: String? = null
  var subtitle: String? = null
  var title: String? = null
}
