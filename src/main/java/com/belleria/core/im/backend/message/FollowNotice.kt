package com.belleria.core.im.backend.message

/**
 * When mapped from FollowNoticeDto, absent createdAt becomes 0L and absent flags become false.
 */
data class FollowNotice(
    val noticeId: String,
    val actor: NoticeActor,
    val createdAt: Long,
    val isRead: Boolean,
    val isFollowingBack: Boolean,
)
