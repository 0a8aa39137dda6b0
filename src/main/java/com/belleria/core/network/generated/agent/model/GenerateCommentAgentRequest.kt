/*
 * Same JSON shape as GenerateBody: required payload, optional model, both Moshi-mapped.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GenerateCommentAgentRequest(
    @Json(name = "payload")
    val payload: GenerateBodyPayload,
    @Json(name = "model")
    val model: String? = null,
)
