/*
 * Section resource parsed by jsonapi2, with text attributes plus links to an info section, a quiz
 * section and a list of teasers.
 */
package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import com.squareup.moshi.Json

@JsonApi(type = "sections")
class Sections: Resource() {
  @Json(name = "external-link") var externalLink: String? = null
  /**
   * Defaults to false, so a section whose payload lacks is-published reads as unpublished.
   */
  @Json(name = "is-published") var isPublished: Boolean = false
  @Json(name = "section-headlines") var sectionHeadlines: String? = null
  @Json(name = "section-type") var sectionType: String? = null
  var title: String? = null

  //Relationships
  @Json(name = "info-section") var infoSection: HasOne<InfoSection>? = null
  var teasers: HasMany<Teasers>? = null
  @Json(name = "quiz-section") var quizSection: HasOne<QuizSection>? = null
}
