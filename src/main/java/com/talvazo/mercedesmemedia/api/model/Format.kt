/*
 * Describes one media file format by size, dimensions and aspect ratio. The JSON keys filename,
 * mime_type and filesize are mapped through Moshi names.
 */
package com.talvazo.mercedesmemedia.api.model

import com.squareup.moshi.Json

data class Format (
	val id: String,
	val extension : String,
	val width : Long,
	val height : Long,
	val aspectRatio: Double,
	@Json(name = "filename") val fileName : String,
	@Json(name = "mime_type") val mimeType: String,
	@Json(name = "filesize") val fileSize: Long
	)
