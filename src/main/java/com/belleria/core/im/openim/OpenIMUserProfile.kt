package com.belleria.core.im.openim

/**
 * 用户信息
 */
data class OpenIMUserProfile(
    val userId: String,
    val nickname: String?,
    val avatar: String?
)
