/*
 * JSON reply to a provider heartbeat, with a required accepted flag and status.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class HeartbeatProviderResponse(
    @Json(name = "accepted") val accepted: kotlin.Boolean,
    @Json(name = "status") val status: kotlin.String
)
