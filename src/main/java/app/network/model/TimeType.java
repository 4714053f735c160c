/*
 * Closed set of time kinds that Gson reads from JSON. SerializedName binds each constant to its
 * lowercase wire name, and Gson yields null for a name not listed here.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public enum TimeType {
    @SerializedName("none")
    NONE,
    @SerializedName("time")
    TIME,
    @SerializedName("until")
    UNTIL,
    @SerializedName("from")
    FROM,
    @SerializedName("afterwards")
    AFTERWARDS,
    @SerializedName("enroute")
    ENROUTE,
    @SerializedName("byday")
    BYDAY,
    @SerializedName("morning")
    MORNING,
    @SerializedName("noon")
    NOON,
    @SerializedName("afternoon")
    AFTERNOON,
    @SerializedName("evening")
    EVENING,
    @SerializedName("fixed")
    FIXED,
    @SerializedName("mixed")
    MIXED,
    @SerializedName("label")
    LABEL;
}
