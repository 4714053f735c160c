/*
 * Lists the location kinds; Gson maps JSON strings such as "kickoff_location" or "coffee_stop"
 * onto the matching constants.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public enum LocationType {
    @SerializedName("general")
    GENERAL,
    @SerializedName("airport")
    AIRPORT,
    @SerializedName("hubstation")
    HUBSTATION,
    @SerializedName("hotel")
    HOTEL,
    @SerializedName("kickoff_location")
    KICKOFF_LOCATION,
    @SerializedName("restaurant")
    RESTAURANT,
    @SerializedName("coffee_stop")
    COFFEE_STOP,
    @SerializedName("race_track")
    RACE_TRACK
}
