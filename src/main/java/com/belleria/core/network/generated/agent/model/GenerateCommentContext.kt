/*
 * Entry of GenerateBodyPayload.threadComments; author label and content both default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GenerateCommentContext(
    @Json(name = "authorLabel")
    val authorLabel: String? = null,
    @Json(name = "content")
    val content: String? = null,
)
