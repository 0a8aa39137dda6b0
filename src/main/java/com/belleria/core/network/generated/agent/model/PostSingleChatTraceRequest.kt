/*
 * JSON body where query is required and memberId, sessionID and timeoutMs default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * timeoutMs is a Long, so it holds values beyond Int range.
 */
data class PostSingleChatTraceRequest(
    @param:Json(name = "query")
    val query: String,
    @param:Json(name = "memberId")
    val memberId: String? = null,
    @param:Json(name = "sessionID")
    val sessionID: String? = null,
    @param:Json(name = "timeoutMs")
    val timeoutMs: Long? = null
)
