/*
 * Carries a single required string, serialized under the key rawText.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BountyParseIntentRequest(
    @Json(name = "rawText") val rawText: String,
)
