/*
 * Carries a session id and a user message as one JSON request body, and both are required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class TurnRequest(
    @Json(name = "sessionId")
    val sessionId: String,
    @Json(name = "userMessage")
    val userMessage: String
)
