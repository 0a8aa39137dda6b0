/*
 * JSON request body with a required payload and an optional model string that defaults to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CommentAgentGenerateBody(
    @Json(name = "payload") val payload: CommentAgentGenerateBodyPayload,
    @Json(name = "model") val model: String? = null,
)
