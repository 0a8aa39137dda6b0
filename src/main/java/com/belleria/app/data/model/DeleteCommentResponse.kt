/*
 * Deletion result where absent fields default to an empty commentId and a deletedCount of 0.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteCommentResponse(
    @Json(name = "commentId") val commentId: String = "",
    @Json(name = "deletedCount") val deletedCount: Int = 0
)
