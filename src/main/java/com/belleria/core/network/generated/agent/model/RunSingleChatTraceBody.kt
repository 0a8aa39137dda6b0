/*
 * Holds a JSON request body whose only required field is query; memberId, sessionID and timeoutMs
 * default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RunSingleChatTraceBody(
    @Json(name = "query") val query: String,
    @Json(name = "memberId") val memberId: String? = null,
    @Json(name = "sessionID") val sessionID: String? = null,
    @Json(name = "timeoutMs") val timeoutMs: Long? = null
)
