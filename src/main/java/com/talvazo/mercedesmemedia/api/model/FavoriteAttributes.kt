/*
 * Holds a favorite's attributes: two required timestamps, and optional fields that default to null
 * when the JSON omits them. The timecode key is mapped for both Moshi and Gson, so either parser
 * fills timeCode.
 */
package com.talvazo.mercedesmemedia.api.model

import java.util.Date

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class FavoriteAttributes (
	val addedAt : Date,
	val updatedAt : Date,
	val sortIndex : Long? = null,
	val author : String? = null,
	val downloadUrl : String? = null,
	val mediaType : String? = null,
	val language : String? = null,
	val title : String? = null,
	val version : Long? = null,
	@Json(name = "timecode") @SerializedName("timecode") val timeCode : String? = null,
	val parentId : String? = null,
	val marsShelfNumber : String? = null,
	val cameraId : Long? = null,
	val html : String? = null,
	val videoTime : Double? = null,
	val text : String? = null,
	val serialized : String? = null
)
