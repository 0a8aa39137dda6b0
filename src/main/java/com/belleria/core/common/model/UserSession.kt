package com.belleria.core.common.model

/**
 * 用户会话数据模型
 */
data class UserSession(
    val userId: String,
    val accessToken: String,
    val refreshToken: String,
    val memberId: String = "",
    val nickName: String = "",
    val avatar: String = ""
)
