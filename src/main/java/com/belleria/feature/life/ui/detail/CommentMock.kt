/*
 * Holds one comment with its author, text, time, region and like count. Replies nest as further
 * CommentMock values and default to an empty list.
 */
package com.belleria.feature.life.ui.detail

data class CommentMock(
    val id: String, val userName: String, val avatar: String,
    val content: String, val time: String, val region: String,
    val likeCount: Int, val replies: List<CommentMock> = emptyList()
)
