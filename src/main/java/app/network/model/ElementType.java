/*
 * Lists the kinds of content element; Gson matches each constant to its JSON string, such as
 * "headerImage" or "top3", when deserializing.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public enum ElementType {
    @SerializedName("headerImage")
    HEADERIMAGE,
    @SerializedName("text")
    TEXT,
    @SerializedName("gallery")
    GALLERY,
    @SerializedName("video")
    VIDEO,
    @SerializedName("audios")
    AUDIOS,
    @SerializedName("documents")
    DOCUMENTS,
    @SerializedName("contactPeople")
    CONTACTPEOPLE,
    @SerializedName("top3")
    TOP3;
}
