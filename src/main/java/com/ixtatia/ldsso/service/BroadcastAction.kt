package com.ixtatia.ldsso.service

/**
 * Each key is a full string key; a receiver must use the same string to match an action or
 * read an extra.
 */
enum class BroadcastAction(val key: String) {
    NOTIFICATION_LEGAL_INFO_PACKAGE_LIST_FETCHED("com.ixtatia.ldsso.service.LDSSOService.notification_legal_info_package_list_fetched"),
    EXTRA_LEGAL_INFO_PACKAGE_LIST("com.ixtatia.ldsso.service.LDSSOService.extra_legal_info_package_list"),

    NOTIFICATION_UPDATE_CHECK_COMPLETED("com.ixtatia.ldsso.service.LDSSOService.notification_update_check_completed"),

    /**
     * Unlike the other keys, this one is prefixed with the receiver's name, not the service's.
     */
    EXTRA_ACCEPTANCE_REQUIRED("com.ixtatia.ldsso.LDSSONotificationReceiver.extra_acceptance_required"),

    NOTIFICATION_SHOW_LOADING_SCREEN("com.ixtatia.ldsso.service.LDSSOService.show_loading_screen"),
    NOTIFICATION_HIDE_LOADING_SCREEN("com.ixtatia.ldsso.service.LDSSOService.hide_loading_screen"),
    NOTIFICATION_TOU_ACCEPTED("com.ixtatia.ldsso.service.LDSSOService.tou_accepted");
}
