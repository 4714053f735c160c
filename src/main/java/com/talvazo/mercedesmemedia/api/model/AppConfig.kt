/*
 * An immutable pair holding an app identifier and its support string.
 */
package com.talvazo.mercedesmemedia.api.model

data class AppConfig(
  val appId: String,
  val appSupport: String
)
