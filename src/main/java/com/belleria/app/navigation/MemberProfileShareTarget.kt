package com.belleria.app.navigation

/** 个人名片转发目标 */
internal data class MemberProfileShareTarget(
    val memberId: String,
    val nickname: String,
    val avatarUrl: String?,
    val bio: String?,
)
