package com.belleria.core.im.backend.message

/**
 * 可邀请进群好友。
 */
data class GroupInvitableFriend(
    val memberId: Long,
    val openImUserId: String,
    val name: String,
    val avatar: String?,
    val inGroup: Boolean,
)
