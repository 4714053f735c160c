/*
 * A Moshi model for JSON:API resources of type "articles", built on jsonapi2's Resource base.
 * Scalar attributes such as counts, titles and dates are plain nullable properties. Links to fuel
 * labels, teasers, sections and media are HasMany relationships. Every property is a mutable var
 * with a null or false initial value.
 */
package com.talvazo.mercedesmemedia.api.model

import java.util.Date

import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import com.squareup.moshi.Json

/**
 * Resource of JSON:API type "articles"; hyphenated attribute keys are named in Json.
 */
@JsonApi(type = "articles")
class Articles: Resource() {
  @Json(name = "is-published")
  var isPublished: Boolean = false

  @Json(name = "mars-origin-id")
  var marsOriginId: String? = null

  @Json(name = "content-language")
  var contentLanguage: String? = null

  /**
   * An attribute holding a nested MediaCount object, not a relationship.
   */
  @Json(name = "media-count")
  var mediaCount: MediaCount? = null

  @Json(name = "read-count")
  var readCount: Long? = null

  /**
   * Each localised count sits beside the total count of the same kind.
   */
  @Json(name = "localised-read-count")
  var localisedReadCount: Long? = null

  @Json(name = "share-count")
  var shareCount: Long? = null

  @Json(name = "localised-share-count")
  var localisedShareCount: Long? = null

  @Json(name = "download-count")
  var downloadCount: Long? = null

  @Json(name = "localised-download-count")
  var localisedDownloadCount: Long? = null

  @Json(name = "seo-title")
  var seoTitle: String? = null

  @Json(name = "display-date")
  var displayDate: Date? = null

  @Json(name = "fuel-labels")
  var fuelLabels: HasMany<FuelLabels>? = null

  @Json(name = "url-slug")
  var urlSlug: String? = null

  @Json(name = "og-title")
  var ogTitle: String? = null

  @Json(name = "og-description")
  var ogDescription: String? = null

  @Json(name = "formatted-content")
  var formattedContent: String? = null

  @Json(name = "og-image")
  var ogImage: String? = null

  /**
   * The properties below carry no Json name.
   */
  var location: String? = null
  /**
   * Properties without a Json annotation use their Kotlin names as keys, for example "teasers".
   */
  var teasers: HasMany<Teasers>? = null
  var sections: HasMany<Sections>? = null
  /**
   * Documents, videos, images and audios share the EditorialMedia type and differ only by their
   * relationship key.
   */
  var documents: HasMany<EditorialMedia>? = null
  var videos: HasMany<EditorialMedia>? = null
  var images: HasMany<EditorialMedia>? = null
  var audios: HasMany<EditorialMedia>? = null
  var topic: String? = null
  var title: String? = null
  var source: String? = null
  var excerpt: String? = null
  var content: String? = null
}
