/*
 * Moshi model with required text, longitude and latitude, plus an optional mediaUrls that defaults
 * to null.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrePublishRequest(
    @Json(name = "mediaUrls") val mediaUrls: List<String>? = null,
    @Json(name = "text") val text: String,
    @Json(name = "longitude") val longitude: Double,
    @Json(name = "latitude") val latitude: Double,
)
