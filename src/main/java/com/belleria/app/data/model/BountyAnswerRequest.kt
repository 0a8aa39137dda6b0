/*
 * JSON body with a responder ID and a description, both required, plus image URLs and coordinates
 * that default to an empty list and 0.0 when absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BountyAnswerRequest(
    @Json(name = "responderMemberID") val responderMemberID: String,
    @Json(name = "description")       val description: String,
    @Json(name = "imageURLs")         val imageURLs: List<String> = emptyList(),
    @Json(name = "latitude")          val latitude: Double = 0.0,
    @Json(name = "longitude")         val longitude: Double = 0.0,
)
