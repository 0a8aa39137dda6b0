/*
 * Moshi-mapped response body with three required fields: an access token string, its expiry kept
 * as an unparsed string, and a Long credentialGeneration.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RefreshMobileAccessResponse(
  @Json(name = "accessToken")
  val accessToken: kotlin.String,
  @Json(name = "accessTokenExpiresAt")
  val accessTokenExpiresAt: kotlin.String,
  @Json(name = "credentialGeneration")
  val credentialGeneration: kotlin.Long
)
