/*
 * Base URL and API key pair for a Thumbor image service.
 */
package com.talvazo.mercedesmemedia.api.model

data class ThumborConfig(
    val baseUrl: String,
    val apiKey: String
)
