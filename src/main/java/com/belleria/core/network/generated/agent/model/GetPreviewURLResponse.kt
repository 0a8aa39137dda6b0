package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * url is required; Moshi fails decoding if it is absent or null.
 */
data class GetPreviewURLResponse(
    @Json(name = "url") val url: String
)
