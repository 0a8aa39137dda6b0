/*
 * Wraps a single non-null commentId string that has a default for deserialization.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentResponse(
    @Json(name = "commentId") val commentId: String = ""
)
