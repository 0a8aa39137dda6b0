/*
 * Data class read from JSON in which signalId, reward and poiId each take a default when absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishResponse(
    @Json(name = "signalId") val signalId: String = "",
    @Json(name = "reward") val reward: Int = 0,
    @Json(name = "poiId") val poiId: String? = null
)
