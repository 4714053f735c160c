/*
 * Message categories that Gson reads from, and writes as, the lowercase strings in each
 * annotation.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public enum MessageCategory {
    @SerializedName("warning")
    WARNING,
    @SerializedName("agenda")
    AGENDA,
    @SerializedName("press_material")
    PRESS_MATERIAL,
    @SerializedName("invitation_registration")
    INVITATION_REGISTRATION
}
