package app.network.model;

import g7.c_2;

/**
 * The annotation strings are kept exactly as written for each constant.
 */
public enum MessageCategory {
    @c_2("warning")
    WARNING,
    @c_2("agenda")
    AGENDA,
    @c_2("press_material")
    PRESS_MATERIAL,
    @c_2("invitation_registration")
    INVITATION_REGISTRATION
}
