/*
 * Moshi-mapped response body holding one required Boolean, read from the JSON key ok.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PutAgentSettingsResponse(
  @Json(name = "ok")
  val ok: Boolean
)
