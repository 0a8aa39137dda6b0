/*
 * Moshi-mapped response wrapper whose single required field holds the nested object read from the
 * JSON key openIM.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RefreshOpenIMTokenResponse(
  @Json(name = "openIM")
  val openIM: RefreshOpenIMTokenResponseOpenIM
)
