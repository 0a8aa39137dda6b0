/*
 * Holds a drain reply: an acceptance flag, a status string and an optional deadline string, each
 * bound to its JSON key.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class DrainProviderResponse(
    @Json(name = "accepted") val accepted: Boolean,
    @Json(name = "status") val status: String,
    @Json(name = "deadline") val deadline: String? = null,
)
