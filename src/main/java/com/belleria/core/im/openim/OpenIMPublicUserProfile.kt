package com.belleria.core.im.openim

/**
 * 用户公开信息
 */
data class OpenIMPublicUserProfile(
    val userId: String,
    val nickname: String?,
    val avatar: String?
)
