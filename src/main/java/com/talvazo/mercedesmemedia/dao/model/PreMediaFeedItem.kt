package com.talvazo.mercedesmemedia.dao.model

import java.util.Date

/**
 * An item from the premedia feed.
 *
 * @param id The item ID.
 * @param title Title of the premedia item.
 * @param embargoDate Embargo date.
 * @param displayTimezones Timezones used for display.
 * @param confirmedEmbargo Whether the embargo has been confirmed.
 * @param teaserImageUrl URL to the teaser image.
 * @param articleId Article ID.
 * @param displayDate Display date.
 * @param location Location label.
 * @param mediaCount Media counts.
 * @param fuelLabel Fuel label value.
 * @param icsDownloadUrl URL of the ICS calendar file for download.
 * @param preMediaCalendarEntry Calendar entry.
 */
data class PreMediaFeedItem(
    val id: String,
    val title: String?,
    val embargoDate: Date?,
    val displayTimezones: List<String>,
    val confirmedEmbargo: Boolean,
    val teaserImageUrl: String? = null,
    val articleId: String,
    val displayDate: Date?,
    val location: String? = null,
    val mediaCount: MediaCount,
    val fuelLabel: String? = null,
    val icsDownloadUrl: String? = null,
    val preMediaCalendarEntry: PreMediaCalendarEntry? = null
)
