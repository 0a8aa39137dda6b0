/*
 * SMS-code request for the given telCode and phone, carrying the CSRF token.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class NativeAuthSmsReq(
  @Json(name = "telCode")
  val telCode: String,
  @Json(name = "phone")
  val phone: String,
  @Json(name = "csrfToken")
  val csrfToken: String
)
