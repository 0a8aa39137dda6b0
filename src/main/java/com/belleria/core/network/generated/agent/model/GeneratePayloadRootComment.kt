/*
 * Holds a root comment's author label and content; either may be null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GeneratePayloadRootComment(
    @Json(name = "authorLabel")
    val authorLabel: String? = null,
    @Json(name = "content")
    val content: String? = null
)
