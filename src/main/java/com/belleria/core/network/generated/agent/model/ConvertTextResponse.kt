package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The transcript of a converted audio file; text is null when the server sends none.
 */
data class ConvertTextResponse(
    @Json(name = "text") val text: String? = null
)
