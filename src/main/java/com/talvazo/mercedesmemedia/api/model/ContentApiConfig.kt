/*
 * Groups one content service's host, base path and optional basic auth with three HomeConfig
 * sections.
 */
package com.talvazo.mercedesmemedia.api.model

data class ContentApiConfig(
    override val host: String,
    override val base: String,
    override val basicAuth: BasicAuthConfig?,
    val magazines: HomeConfig,
    val social: HomeConfig,
    val articles: HomeConfig
) : ApiConfig
