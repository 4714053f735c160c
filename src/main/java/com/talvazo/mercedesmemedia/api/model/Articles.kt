package com.talvazo.mercedesmemedia.api.model

import java.util.Date

import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import v7.b_2

/**
 * Resource of JSON:API type "articles"; hyphenated attribute keys are named in b_2.
 */
@JsonApi(type = "articles")
class Articles: Resource() {
  /**
   * Starts false, while every other field starts null.
   */
  @b_2(name = "is-published")
  var isPublished: Boolean = false

  @b_2(name = "mars-origin-id")
  var marsOriginId: String? = null

  @b_2(name = "content-language")
  var contentLanguage: String? = null

  @b_2(name = "media-count")
  var mediaCount: MediaCount? = null

  /**
   * Counts are nullable Longs, so an absent count stays null rather than zero.
   */
  @b_2(name = "read-count")
  var readCount: Long? = null

  @b_2(name = "localised-read-count")
  var localisedReadCount: Long? = null

  @b_2(name = "share-count")
  var shareCount: Long? = null

  @b_2(name = "localised-share-count")
  var localisedShareCount: Long? = null

  @b_2(name = "download-count")
  var downloadCount: Long? = null

  @b_2(name = "localised-download-count")
  var localisedDownloadCount: Long? = null

  @b_2(name = "seo-title")
  var seoTitle: String? = null

  @b_2(name = "display-date")
  var displayDate: Date? = null

  /**
   * Relationship fields hold resource links and stay null when not set.
   */
  @b_2(name = "fuel-labels")
  var fuelLabels: HasMany<FuelLabels>? = null

  @b_2(name = "url-slug")
  var urlSlug: String? = null

  @b_2(name = "og-title")
  var ogTitle: String? = null

  @b_2(name = "og-description")
  var ogDescription: String? = null

  @b_2(name = "formatted-content")
  var formattedContent: String? = null

  @b_2(name = "og-image")
  var ogImage: String? = null

  /**
   * The properties below carry no b_2 name.
   */
  var location: String? = null
  var teasers: HasMany<Teasers>? = null
  var sections: HasMany<Sections>? = null
  var documents: HasMany<EditorialMedia>? = null
  /**
   * Documents, videos, images and audios all use the same EditorialMedia type.
   */
  var videos: HasMany<EditorialMedia>? = null
  var images: HasMany<EditorialMedia>? = null
  var audios: HasMany<EditorialMedia>? = null
  var topic: String? = null
  var title: String? = null
  var source: String? = null
  var excerpt: String? = null
  var content: String? = null
}
