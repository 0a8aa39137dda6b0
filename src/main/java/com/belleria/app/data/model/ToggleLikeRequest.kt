/*
 * Request body holding one required memberId, which has no default.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToggleLikeRequest(
  @Json(name = "memberId") val memberId: String)
