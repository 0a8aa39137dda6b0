/*
 * Holds a signal ID and a parent comment ID, plus an optional mention member ID.
 */
package com.belleria.core.im.backend.message

data class CommentReplyTarget(
    val signalId: String,
    val parentCommentId: String,
    val mentionMemberId: String? = null
)
