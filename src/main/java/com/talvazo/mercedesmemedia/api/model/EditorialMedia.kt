package com.talvazo.mercedesmemedia.api.model

import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import moe.banana.jsonapi2.e_2
import v7.b_2

/**
 * The type string "editorial-media" must match the type the server sends for these resources.
 */
@JsonApi(type = "editorial-media")
class EditorialMedia : Resource() {

    var caption: String? = null

    @field:b_2(name = "content-language")
    var contentLanguage: String? = null

    var copyright: e_2<Copyright>? = null

    var description: String? = null

    @field:b_2(name = "display-date")
    var displayDate: String? = null

    var duration: Long? = null

    /**
     * filesize is a String, while width, height, duration and pageCount are Long.
     */
    var filesize: String? = null

    /**
     * A null list means no formats were sent; this differs from an empty list.
     */
    var formats: List<Format>? = null

    @field:b_2(name = "fuel-labels")
    var fuelLabels: e_2<FuelLabels>? = null

    var height: Long? = null

    /**
     * This is the only non-nullable attribute here, so an absent value reads as false
     * (unpublished) rather than null.
     */
    @field:b_2(name = "is-published")
    var isPublished: Boolean = false

    @field:b_2(name = "mars-archive-id")
    var marsArchiveId: String? = null

    @field:b_2(name = "mars-origin-id")
    var marsOriginId: String? = null

    @field:b_2(name = "mars-publication-date")
    var marsPublicationDate: String? = null

    @field:b_2(name = "mars-shelf-number")
    var marsShelfNumber: String? = null

    @field:b_2(name = "media-type")
    var mediaType: String? = null

    @field:b_2(name = "mime-type")
    var mimeType: String? = null

    @field:b_2(name = "og-description")
    var ogDescription: String? = null

    @field:b_2(name = "og-image")
    var ogImage: String? = null

    @field:b_2(name = "og-title")
    var ogTitle: String? = null

    @field:b_2(name = "page-count")
    var pageCount: Long? = null

    @field:b_2(name = "storage-container")
    var storageContainer: String? = null

    @field:b_2(name = "storage-uuid")
    var storageUuid: String? = null

    var title: String? = null

    var url: String? = null

    var width: Long? = null
}
