/*
 * Heartbeat reply whose only field, ok, is a non-nullable Boolean.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class HeartbeatResponse(
  @Json(name = "ok")
  val ok: Boolean
)
