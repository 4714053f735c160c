/*
 * ApiConfig data class; basicAuth may be null when no credentials apply.
 */
package com.talvazo.mercedesmemedia.api.model

data class UserApiConfig(
    override val host: String,
    override val base: String,
    override val basicAuth: BasicAuthConfig?
) : ApiConfig
