/*
 * JSON model pairing text with an is_final flag; absent keys default to empty text and false.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AsrPayload(
    @Json(name = "text")     val text: String = "",
    @Json(name = "is_final") val isFinal: Boolean = false,
)
