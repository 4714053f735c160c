/*
 * Maps each content type string received in JSON to a constant through Gson's SerializedName, so
 * parsing and serializing use the wire string rather than the Java name. A string that matches no
 * annotation has no constant to map to.
 */
package app.network.model;

/**
 * Each constant carries the exact wire string it is read from; the names differ where the wire
 * form does not fit Java, such as agenda-items.
 */
public enum ContentType {

    /**
     * The annotation value, not the constant name, is what Gson matches, so renaming a constant is
     * harmless but editing a string changes which input maps to it.
     */
    @com.google.gson.annotations.SerializedName("article")
    ARTICLE,

    @com.google.gson.annotations.SerializedName("image")
    IMAGE,

    @com.google.gson.annotations.SerializedName("section")
    SECTION,

    @com.google.gson.annotations.SerializedName("teaser")
    TEASER,

    @com.google.gson.annotations.SerializedName("events")
    EVENTS,

    @com.google.gson.annotations.SerializedName("label")
    LABEL,

    @com.google.gson.annotations.SerializedName("magazine")
    MAGAZINE,

    @com.google.gson.annotations.SerializedName("document")
    DOCUMENT,

    @com.google.gson.annotations.SerializedName("contactperson")
    CONTACTPERSON,

    @com.google.gson.annotations.SerializedName("videostack")
    VIDEOSTACK,

    @com.google.gson.annotations.SerializedName("video")
    VIDEO,

    @com.google.gson.annotations.SerializedName("audio")
    AUDIO,

    @com.google.gson.annotations.SerializedName("images")
    IMAGES,

    @com.google.gson.annotations.SerializedName("social_post")
    SOCIAL_POST,

    @com.google.gson.annotations.SerializedName("locations")
    LOCATIONS,

    /**
     * The hyphen cannot appear in a Java identifier, so this is one of the cases where the
     * annotation alone links the wire form to the constant.
     */
    @com.google.gson.annotations.SerializedName("agenda-items")
    AGENDA_ITEMS,

    @com.google.gson.annotations.SerializedName("agendas")
    AGENDAS
}
