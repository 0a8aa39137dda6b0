/*
 * Request body with four optional fields, each defaulting to null, which Moshi reads and writes
 * under the same JSON names.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalPolishRequest(
    @Json(name = "mediaUrls") val mediaUrls: List<String>? = null,
    @Json(name = "mediaType") val mediaType: String? = null,
    @Json(name = "videoUrl") val videoUrl: String? = null,
    @Json(name = "voiceText") val voiceText: String? = null
)
