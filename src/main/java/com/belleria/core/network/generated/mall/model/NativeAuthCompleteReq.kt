/*
 * Completion request carrying telCode, phone and SMS code, plus the accepted terms version and
 * CSRF token, all required strings.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class NativeAuthCompleteReq(
  @Json(name = "telCode")
  val telCode: String,
  @Json(name = "phone")
  val phone: String,
  @Json(name = "smsCode")
  val smsCode: String,
  @Json(name = "acceptedTermsVersion")
  val acceptedTermsVersion: String,
  @Json(name = "csrfToken")
  val csrfToken: String
)
