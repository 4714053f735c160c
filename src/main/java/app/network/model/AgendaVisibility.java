/*
 * Lists the three visibility values that Gson reads from the JSON strings hide, show and
 * show_agenda.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public enum AgendaVisibility {
    @SerializedName("hide")
    HIDE,
    @SerializedName("show")
    SHOW,
    @SerializedName("show_agenda")
    SHOW_AGENDA;
}
