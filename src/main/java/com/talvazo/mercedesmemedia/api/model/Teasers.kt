/*
 * Teaser resource with link and flag attributes and relationships to an article, fuel labels and
 * media. Documents, images and videos all point at EditorialMedia.
 */
package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import com.squareup.moshi.Json

@JsonApi(type = "teasers")
class Teasers: Resource() {
  @Json(name = "external-link") var externalLink: String? = null
  @Json(name = "external-link-target-type") var externalLinkTargetType: String? = null
  /**
   * Both flags default to false when the payload omits them.
   */
  @Json(name = "is-archive") var isArchive: Boolean = false
  @Json(name = "is-published") var isPublished: Boolean = false
  var title: String? = null

  //Relationships
  var article: HasOne<Articles>? = null
  /**
   * Only the relationship key separates documents, images and videos, since all three resolve to
   * EditorialMedia.
   */
  var documents: HasMany<EditorialMedia>? = null
  var images: HasMany<EditorialMedia>? = null
  var videos: HasMany<EditorialMedia>? = null
  @Json(name = "fuel-labels") var fuelLabels: HasMany<FuelLabels>? = null
}
