/*
 * Moshi maps the observedAtMs, ok and status JSON keys onto three non-null properties.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class UpdateResponse(
    @Json(name = "observedAtMs") val observedAtMs: kotlin.Long,
    @Json(name = "ok") val ok: kotlin.Boolean,
    @Json(name = "status") val status: kotlin.String,
)
