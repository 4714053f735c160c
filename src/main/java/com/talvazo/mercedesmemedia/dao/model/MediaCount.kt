/*
 * Per-kind media counts, each zero by default when not supplied.
 */
package com.talvazo.mercedesmemedia.dao.model

data class MediaCount(
    val images: Int = 0,
    val videos: Int = 0,
    val documents: Int = 0,
    val audios: Int = 0
)
