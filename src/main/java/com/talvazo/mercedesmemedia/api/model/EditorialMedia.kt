package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import moe.banana.jsonapi2.HasMany
import com.squareup.moshi.Json

@JsonApi(type = "editorial-media")
class EditorialMedia : Resource() {

    var caption: String? = null

    @field:Json(name = "content-language")
    var contentLanguage: String? = null

    var copyright: HasMany<Copyright>? = null

    var description: String? = null

    @field:Json(name = "display-date")
    var displayDate: String? = null

    var duration: Long? = null

    var filesize: String? = null

    /**
     * Unlike the relationships, formats are embedded directly in the attributes as a list of
     * Format values.
     */
    var formats: List<Format>? = null

    @field:Json(name = "fuel-labels")
    var fuelLabels: HasMany<FuelLabels>? = null

    var height: Long? = null

    /**
     * Non-nullable unlike the other attributes, with false as its initial value.
     */
    @field:Json(name = "is-published")
    var isPublished: Boolean = false

    @field:Json(name = "mars-archive-id")
    var marsArchiveId: String? = null

    @field:Json(name = "mars-origin-id")
    var marsOriginId: String? = null

    @field:Json(name = "mars-publication-date")
    var marsPublicationDate: String? = null

    @field:Json(name = "mars-shelf-number")
    var marsShelfNumber: String? = null

    @field:Json(name = "media-type")
    var mediaType: String? = null

    @field:Json(name = "mime-type")
    var mimeType: String? = null

    @field:Json(name = "og-description")
    var ogDescription: String? = null

    @field:Json(name = "og-image")
    var ogImage: String? = null

    @field:Json(name = "og-title")
    var ogTitle: String? = null

    @field:Json(name = "page-count")
    var pageCount: Long? = null

    @field:Json(name = "storage-container")
    var storageContainer: String? = null

    @field:Json(name = "storage-uuid")
    var storageUuid: String? = null

    var title: String? = null

    var url: String? = null

    var width: Long? = null
}
