/*
 * Holds the result of editing a comment; every property has a default that is used when its JSON
 * key is absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PatchCommentResponse(
    @Json(name = "commentId") val commentId: String = "",
    @Json(name = "edited") val edited: Boolean = false,
    @Json(name = "updatedAt") val updatedAt: Long = 0L,
)
