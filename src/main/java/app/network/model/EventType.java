/*
 * Lists the event kinds that Gson maps from lowercase JSON strings; a JSON value that matches none
 * of them leaves the field null.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public enum EventType {
    @SerializedName("general")
    GENERAL,
    @SerializedName("arrival")
    ARRIVAL,
    @SerializedName("departure")
    DEPARTURE,
    @SerializedName("location")
    LOCATION,
    @SerializedName("testdrive")
    TESTDRIVE,
    @SerializedName("demodrive")
    DEMODRIVE,
    @SerializedName("photoshoot")
    PHOTOSHOOT,
    @SerializedName("warning")
    WARNING
}
