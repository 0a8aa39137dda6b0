package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent or null items leave itemsRaw null, so a missing list stays distinguishable from an empty
 * one.
 */
@JsonClass(generateAdapter = true)
data class ListCommentsResponse(
    @Json(name = "total") val total: Int = 0,
    @Json(name = "items") val itemsRaw: List<CommentItem>? = null,
    @Json(name = "pinnedCommentId") val pinnedCommentId: String? = null,
    @Json(name = "focusReplyCommentId") val focusReplyCommentId: String? = null
) {
    /** Raw items, or an empty list when the server sent none. */
    val items: List<CommentItem> get() = itemsRaw ?: emptyList()
}
