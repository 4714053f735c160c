/*
 * Pre-media resource read from JSON:API documents through jsonapi2 and Moshi, carrying embargo
 * details and links to a calendar file and an article.
 */
package com.talvazo.mercedesmemedia.api.model

import java.util.Date

import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

import com.squareup.moshi.Json

@JsonApi(type = "pre-media")
class PreMedia : Resource() {
  /**
   * Stays false when the payload omits confirmed-embargo.
   */
  @Json(name = "confirmed-embargo") var confirmedEmbargo : Boolean = false
  @Json(name = "display-timezones") var displayTimezones : List<String>? = null
  @Json(name = "embargo-date") var embargoDate : Date? = null
  @Json(name = "formatted-dates") var formattedDates : List<String>? = null
  @Json(name = "ics-download-url") var icsDownloadUrl : String? = null
  /**
   * Holds only the linked resource's reference; the resource itself has to be resolved from the
   * same document.
   */
  @Json(name = "calendar-file") var calendarFile : HasOne<CalendarFile>? = null
  var article: HasOne<Articles>? = null
}
