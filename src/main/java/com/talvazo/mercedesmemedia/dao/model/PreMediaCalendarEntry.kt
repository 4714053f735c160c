/*
 * A calendar event with required start and end dates; description and location stay optional.
 */
package com.talvazo.mercedesmemedia.dao.model

import java.util.Date

data class PreMediaCalendarEntry(
    val title: String,
    val startDate: Date,
    val endDate: Date,
    val description: String? = null,
    val location: String? = null
)
