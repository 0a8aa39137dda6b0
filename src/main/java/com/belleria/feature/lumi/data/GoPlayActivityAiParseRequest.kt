/*
 * Payload of image URLs plus a description; Moshi writes imageUrls under the JSON key imageURLs.
 */
package com.belleria.feature.lumi.data

import com.squareup.moshi.Json

data class GoPlayActivityAiParseRequest(
    @Json(name = "imageURLs") val imageUrls: List<String>,
    val description: String,
)
