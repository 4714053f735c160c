package com.talvazo.mercedesmemedia.api.model

import v7.b_2

/**
 * Every field is required; width and height are Long, while aspectRatio is a Double.
 */
data class Format (
	val id: String,
	val extension : String,
	val width : Long,
	val height : Long,
	val aspectRatio: Double,
	@field:b_2(name = "filename") val fileName : String,
	@field:b_2(name = "mime_type") val mimeType: String,
	@field:b_2(name = "filesize") val fileSize: Long
	)
