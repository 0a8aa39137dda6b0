/*
 * Carries the single status string from a health-check JSON reply.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GetHealthResponse(
    @Json(name = "status") val status: String
)
