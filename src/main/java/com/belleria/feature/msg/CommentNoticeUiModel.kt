/*
 * Immutable display state for one comment notice: who acted and what they wrote, a preview of the
 * target signal, read state, and an inline quick-reply composer with its draft text, a sending
 * flag and the replies already made.
 */
package com.belleria.feature.msg

data class CommentNoticeUiModel(
    val noticeId: String,
    val actorMemberId: Long,
    val noticeType: String,
    val userName: String,
    val avatarUrl: String?,
    val actionText: String,
    val content: String,
    val targetSignalId: String?,
    val targetPreviewText: String,
    val targetImageUrl: String?,
    val canQuickReply: Boolean = false,
    val replyHistory: List<CommentReplyHistoryUiModel> = emptyList(),
    val replyDraft: String = "",
    val isReplyComposerVisible: Boolean = false,
    val isSendingReply: Boolean = false,
    val timeText: String,
    val isRead: Boolean
)
