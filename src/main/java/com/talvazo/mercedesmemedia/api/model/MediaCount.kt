package com.talvazo.mercedesmemedia.api.model

/**
 * The number of media files of each type.
 */
data class MediaCount(
    val images: Int = 0,
    val videos: Int = 0,
    val documents: Int = 0,
    val audios: Int = 0
) {
}
