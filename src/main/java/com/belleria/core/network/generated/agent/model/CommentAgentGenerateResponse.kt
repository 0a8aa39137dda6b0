/*
 * JSON reply to a generate call, with required content and reply mode strings.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CommentAgentGenerateResponse(
    @Json(name = "content") val content: String,
    @Json(name = "replyMode") val replyMode: String,
)
