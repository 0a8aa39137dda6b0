/*
 * Response describing an auth context's client, status, expiry, CSRF token and terms version;
 * every field is nullable with a null default, so a partial JSON object still decodes.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class NativeAuthContextResp(
  @Json(name = "clientName")
  val clientName: String? = null,
  @Json(name = "status")
  val status: Status? = null,
  @Json(name = "expiresAt")
  val expiresAt: String? = null,
  @Json(name = "csrfToken")
  val csrfToken: String? = null,
  @Json(name = "termsVersion")
  val termsVersion: String? = null
) {
  @JsonClass(generateAdapter = false)
  enum class Status(
    val value: kotlin.String
  ) {
    @Json(name = "PENDING") PENDING("PENDING"),
    @Json(name = "AUTHENTICATED") AUTHENTICATED("AUTHENTICATED"),
    @Json(name = "CODE_ISSUED") CODE_ISSUED("CODE_ISSUED"),
    @Json(name = "CONSUMED") CONSUMED("CONSUMED"),
    @Json(name = "EXPIRED") EXPIRED("EXPIRED"),
  }
}
