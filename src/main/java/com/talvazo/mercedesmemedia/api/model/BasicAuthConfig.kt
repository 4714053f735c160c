/*
 * Holds basic-auth credentials and builds the value for an HTTP Authorization header.
 */
package com.talvazo.mercedesmemedia.api.model

import android.util.Base64

import java.nio.charset.StandardCharsets

data class BasicAuthConfig(private val user: String, private val password: String) {
  /**
   * For example, user "a" and password "b" give "Basic YTpi". NO_WRAP keeps the output on one
   * line.
   */
  public fun getToken(): String = "Basic ${Base64.encodeToString(
    "$user:$password".toByteArray(StandardCharsets.UTF_8),
    Base64.NO_WRAP
  )}"
}
