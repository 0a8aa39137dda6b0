/*
 * Maps three audio fields to same-named JSON keys via Moshi.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only audioAddress is required; format and sampleRate default to null.
 */
data class ConvertTextBody(
    @Json(name = "audioAddress")
    val audioAddress: String,
    @Json(name = "format")
    val format: String? = null,
    @Json(name = "sampleRate")
    val sampleRate: Int? = null,
)
