/*
 * A reply history entry with non-null fields: the reply ID, its text and its timestamp.
 */
package com.belleria.core.im.backend.message

data class CommentReplyHistoryItem(
    val replyId: String,
    val content: String,
    val createdAt: Long
)
