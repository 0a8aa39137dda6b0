/*
 * Moshi-mapped request body pairing input text with a session ID and an optional millisecond
 * timeout.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RunTextSessionRequest(
    @Json(name = "input") val input: String,
    @Json(name = "sessionID") val sessionID: String,
    @Json(name = "timeoutMs") val timeoutMs: Long? = null
)
