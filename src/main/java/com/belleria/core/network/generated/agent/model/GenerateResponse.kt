/*
 * Reads a generation reply; content and replyMode are both non-null strings.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GenerateResponse(
    @Json(name = "content")
    val content: String,
    @Json(name = "replyMode")
    val replyMode: String
)
