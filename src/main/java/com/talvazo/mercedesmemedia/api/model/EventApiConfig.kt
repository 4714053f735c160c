/*
 * Adds public and web values to the common ApiConfig host, base and authentication.
 */
package com.talvazo.mercedesmemedia.api.model

data class EventApiConfig(
    override val host: String,
    override val base: String,
    override val basicAuth: BasicAuthConfig?,
    val `public`: String,
    val web: String
) : ApiConfig
