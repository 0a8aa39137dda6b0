/*
 * Moshi-mapped request body with three required, non-null strings: an activation key, a provider
 * ID and a provider session ID.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RefreshOpenIMTokenRequest(
  @Json(name = "activationKey")
  val activationKey: kotlin.String,
  @Json(name = "providerID")
  val providerID: kotlin.String,
  @Json(name = "providerSessionID")
  val providerSessionID: kotlin.String
)
