/*
 * Video recording settings; a missing JSON key falls back to 1080p, 30 frames or 6,000,000 bps.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalRecordVideoConfigDto(
    @Json(name = "resolution") val resolution: String = "1080p",
    @Json(name = "frameRate") val frameRate: Int = 30,
    @Json(name = "bitrateBps") val bitrateBps: Int = 6_000_000,
)
