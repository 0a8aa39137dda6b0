/*
 * One entry in a notice's reply history: its id, its text and time text that is already formatted.
 */
package com.belleria.feature.msg

data class CommentReplyHistoryUiModel(
    val replyId: String,
    val content: String,
    val timeText: String
)
