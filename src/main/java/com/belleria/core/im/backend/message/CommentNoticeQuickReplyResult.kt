/*
 * Pairs a notice ID with one reply and a list of reply history items.
 */
package com.belleria.core.im.backend.message

data class CommentNoticeQuickReplyResult(
    val noticeId: String,
    val reply: CommentReplyHistoryItem,
    val replyHistory: List<CommentReplyHistoryItem>
)
