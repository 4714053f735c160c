package com.talvazo.mercedesmemedia.api.model

/**
 * Определяет общий формат для хранения параметров API-сервисов
 */
data class BuildNetworkConfig(
    val contentApi: ContentApiConfig,
    val eventApi: EventApiConfig,
    val userApi: UserApiConfig,
    val thumbor: ThumborConfig,
    val ldss: LdssConfig,
    val sessionCookiePrefix: String
)
