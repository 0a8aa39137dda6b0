/*
 * Holds three engagement counts read by a Moshi-generated adapter; any count missing from the JSON
 * object defaults to 0.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalEngagementMineSummary(
    @Json(name = "favoriteCount") val favoriteCount: Int = 0,
    @Json(name = "commentCount") val commentCount: Int = 0,
    @Json(name = "likedCount") val likedCount: Int = 0,
)
