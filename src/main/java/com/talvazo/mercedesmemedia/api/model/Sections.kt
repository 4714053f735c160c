package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import v7.b_2

/**
 * Maps the JSON:API resource type "sections" to this class.
 */
@JsonApi(type = "sections")
class Sections: Resource() {
  @b_2(name = "external-link") var externalLink: String? = null
  /**
   * Defaults to false when the attribute is absent, so a section reads as unpublished.
   */
  @b_2(name = "is-published") var isPublished: Boolean = false
  @b_2(name = "section-headlines") var sectionHeadlines: String? = null
  @b_2(name = "section-type") var sectionType: String? = null
  var title: String? = null

  //Relationships
  @b_2(name = "info-section") var infoSection: HasOne<InfoSection>? = null
  /**
   * Unannotated relationships bind under their property names.
   */
  var teasers: HasMany<Teasers>? = null
  /**
   * Relationship name is hyphenated, unlike the property name.
   */
  @b_2(name = "quiz-section") var quizSection: HasOne<QuizSection>? = null
}
