/*
 * Holds display-ready data for one follower notice row, with the time as preformatted text.
 */
package com.belleria.feature.msg

data class FollowerNoticeUiModel(
    val noticeId: String,
    val actorMemberId: Long,
    val userName: String,
    val avatarUrl: String?,
    val timeText: String,
    val isFollowingBack: Boolean,
    val isRead: Boolean,
)
