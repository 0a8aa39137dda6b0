/*
 * Holds the liked state and like count, each with a default for when it is absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToggleCommentLikeResponse(
    @Json(name = "liked") val liked: Boolean = false,
    @Json(name = "likeCount") val likeCount: Int = 0,
)
