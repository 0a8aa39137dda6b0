/*
 * Like and dislike flags and counts; any absent JSON key falls back to false or 0.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToggleLikeResponse(
  @Json(name = "liked") val liked: Boolean = false,
  @Json(name = "disliked") val disliked: Boolean = false,
  @Json(name = "likeCount") val likeCount: Int = 0,
  @Json(name = "dislikeCount") val dislikeCount: Int = 0)
