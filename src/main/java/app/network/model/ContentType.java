package app.network.model;

/**
 * Each constant carries the exact wire string it is read from; the names differ where the wire
 * form does not fit Java, such as agenda-items and social_post.
 */
public enum ContentType {

    @g7.c_2("article")
    ARTICLE,

    @g7.c_2("image")
    IMAGE,

    @g7.c_2("section")
    SECTION,

    @g7.c_2("teaser")
    TEASER,

    @g7.c_2("events")
    EVENTS,

    @g7.c_2("label")
    LABEL,

    @g7.c_2("magazine")
    MAGAZINE,

    @g7.c_2("document")
    DOCUMENT,

    @g7.c_2("contactperson")
    CONTACTPERSON,

    @g7.c_2("videostack")
    VIDEOSTACK,

    @g7.c_2("video")
    VIDEO,

    @g7.c_2("audio")
    AUDIO,

    @g7.c_2("images")
    IMAGES,

    @g7.c_2("social_post")
    SOCIALPOST,

    @g7.c_2("locations")
    LOCATIONS,

    @g7.c_2("agenda-items")
    AGENDA_ITEMS,

    @g7.c_2("agendas")
    AGENDAS
}
