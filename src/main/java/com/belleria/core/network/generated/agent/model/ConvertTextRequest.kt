/*
 * Declares the same JSON keys, types and defaults as ConvertTextBody, so one payload fits either
 * class.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ConvertTextRequest(
    @Json(name = "audioAddress")
    val audioAddress: String,
    @Json(name = "format")
    val format: String? = null,
    @Json(name = "sampleRate")
    val sampleRate: Int? = null,
)
