/*
 * Request body for audio-to-text conversion; all three fields, sample rate included, are required
 * strings.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AudioConvertTextRequest(
    @Json(name = "audioAddress") val audioAddress: String,
    @Json(name = "sampleRate") val sampleRate: String,
    @Json(name = "format") val format: String,
)
