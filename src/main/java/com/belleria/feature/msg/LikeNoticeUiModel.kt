/*
 * Immutable display model for one like notice; LikesNoticeViewModel fills it with ready-made
 * action and time text and sets isRead to true.
 */
package com.belleria.feature.msg

data class LikeNoticeUiModel(
    val noticeId: String,
    val actorMemberId: Long,
    val userName: String,
    val avatarUrl: String?,
    val actionType: String,
    val actionText: String,
    val content: String?,
    val targetSignalId: String?,
    val targetPreviewText: String,
    val targetImageUrl: String?,
    val timeText: String,
    val isRead: Boolean,
)
