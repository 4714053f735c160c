/*
 * Endpoint settings: host, base path and optional basic-auth credentials.
 */
package com.talvazo.mercedesmemedia.api.model

interface ApiConfig {
    val host: String
    val base: String
    val basicAuth: BasicAuthConfig?
}
