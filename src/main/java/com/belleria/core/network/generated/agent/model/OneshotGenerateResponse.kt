package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The generated text of a one-shot prompt.
 */
data class OneshotGenerateResponse(
    @Json(name = "content") val content: String? = null
)
