package com.talvazo.mercedesmemedia.api.model

/**
 * Holds the settings of the API services in one common format.
 */
data class BuildNetworkConfig(
    val contentApi: ContentApiConfig,
    val eventApi: EventApiConfig,
    val userApi: UserApiConfig,
    val thumbor: ThumborConfig,
    val ldss: LdssConfig,
    val sessionCookiePrefix: String
)
