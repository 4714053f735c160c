package com.talvazo.mercedesmemedia.api.model

import java.util.Date

import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import v7.b_2

/**
 * Maps the JSON:API resource type "pre-media" to this class.
 */
@JsonApi(type = "pre-media")
class PreMedia : Resource() {
  /**
   * Defaults to false when the payload omits the attribute.
   */
  @b_2(name = "confirmed-embargo") var confirmedEmbargo : Boolean = false
  @b_2(name = "display-timezones") var displayTimezones : List<String>? = null
  @b_2(name = "embargo-date") var embargoDate : Date? = null
  @b_2(name = "formatted-dates") var formattedDates : List<String>? = null
  @b_2(name = "ics-download-url") var icsDownloadUrl : String? = null
  /**
   * Relationship to the calendar file, null when the payload has none.
   */
  @b_2(name = "calendar-file") var calendarFile : HasOne<CalendarFile>? = null
  /**
   * Unannotated, so it binds under its own name "article".
   */
  var article: HasOne<Articles>? = null
}
