/*
 * JSON payload nested inside the generate body, where every field is nullable and defaults to
 * null, so callers may set any subset.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Thread comments go as a list of GenerateCommentContext, and the root comment as a single
 * GeneratePayloadRootComment.
 */
data class CommentAgentGenerateBodyPayload(
    @Json(name = "agentName") val agentName: String? = null,
    @Json(name = "question") val question: String? = null,
    @Json(name = "questionRaw") val questionRaw: String? = null,
    @Json(name = "requestKey") val requestKey: String? = null,
    @Json(name = "rootComment") val rootComment: GeneratePayloadRootComment? = null,
    @Json(name = "signalContent") val signalContent: String? = null,
    @Json(name = "threadComments") val threadComments: List<GenerateCommentContext>? = null,
)
