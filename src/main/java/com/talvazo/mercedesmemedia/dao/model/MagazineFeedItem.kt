/*
 * Holds one magazine feed entry for display; only id and title must be given, while every other
 * field defaults to null, UNKNOWN or false.
 */
package com.talvazo.mercedesmemedia.dao.model

import java.util.Date

data class MagazineFeedItem(
    val id: String,
    val title: String,
    val teaserImageUrl: String? = null,
    val externalLink: String? = null,
    val externalLinkTargetType: LinkTargetType = LinkTargetType.UNKNOWN,
    val articleId: String? = null,
    val displayDate: Date? = null,
    val location: String? = null,
    val mediaCount: MediaCount? = null,
    val fuelLabel: String? = null,
    val isFavorite: Boolean = false
)
