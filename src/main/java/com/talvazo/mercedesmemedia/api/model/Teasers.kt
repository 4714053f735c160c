package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import v7.b_2

/**
 * Maps the JSON:API resource type "teasers" to this class.
 */
@JsonApi(type = "teasers")
class Teasers: Resource() {
  @b_2(name = "external-link") var externalLink: String? = null
  @b_2(name = "external-link-target-type") var externalLinkTargetType: String? = null
  /**
   * Both flags default to false when the payload omits them.
   */
  @b_2(name = "is-archive") var isArchive: Boolean = false
  @b_2(name = "is-published") var isPublished: Boolean = false
  var title: String? = null

  //Relationships
  var article: HasOne<Articles>? = null
  /**
   * Documents, images and videos all resolve to EditorialMedia resources.
   */
  var documents: HasMany<EditorialMedia>? = null
  var images: HasMany<EditorialMedia>? = null
  var videos: HasMany<EditorialMedia>? = null
  /**
   * The hyphenated relationship name maps onto the camelCase property.
   */
  @b_2(name = "fuel-labels") var fuelLabels: HasMany<FuelLabels>? = null
}
