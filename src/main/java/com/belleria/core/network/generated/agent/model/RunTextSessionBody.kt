/*
 * Pairs input with sessionID; timeoutMs is optional and defaults to null when omitted.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RunTextSessionBody(
    @Json(name = "input")
    val input: String,
    @Json(name = "sessionID")
    val sessionID: String,
    @Json(name = "timeoutMs")
    val timeoutMs: Long? = null
)
