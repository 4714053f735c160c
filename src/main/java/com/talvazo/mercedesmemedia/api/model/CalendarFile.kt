/*
 * Maps the JSON:API resource of type "calendar-files" onto mutable nullable properties that Moshi
 * fills; hyphenated attribute keys such as "start-date" reach camel-case fields through
 * field-targeted Json names.
 */
package com.talvazo.mercedesmemedia.api.model

import java.util.Date
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import com.squareup.moshi.Json

@JsonApi(type = "calendar-files")
class CalendarFile : Resource() {

    @field:Json(name = "alarm-trigger")
    var alarmTrigger: String? = null

    var description: String? = null

    @field:Json(name = "end-date")
    var endDate: Date? = null

    var location: String? = null

    @field:Json(name = "start-date")
    var startDate: Date? = null

    @field:Json(name = "tz-id")
    var timeZoneId: String? = null

    var title: String? = null

    var url: String? = null
}
