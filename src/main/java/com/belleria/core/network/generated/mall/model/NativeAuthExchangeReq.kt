/*
 * Exchange request sending the handoff code with the PKCE code verifier; all four fields are
 * required strings.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class NativeAuthExchangeReq(
  @Json(name = "clientId")
  val clientId: String,
  @Json(name = "handoffCode")
  val handoffCode: String,
  @Json(name = "redirectUri")
  val redirectUri: String,
  @Json(name = "codeVerifier")
  val codeVerifier: String
)
