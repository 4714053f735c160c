/*
 * Registration states that Gson maps to and from the lowercase strings in their annotations; a
 * string matching none of them reads as null.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public enum RegistrationStatus {
    @SerializedName("pending")
    PENDING,
    @SerializedName("confirmed")
    CONFIRMED,
    @SerializedName("cancelled")
    CANCELLED,
    @SerializedName("representative")
    REPRESENTATIVE,
    @SerializedName("expired")
    EXPIRED
}
