package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 账号密码、手机号登录与注册响应 data。
 */
data class LoginData(
    @param:Json(name = "userId") val userId: String? = null,
    @param:Json(name = "accessToken") val accessToken: String? = null,
    @param:Json(name = "refreshToken") val refreshToken: String? = null,
    @param:Json(name = "memberId") val memberId: String? = null,
    @param:Json(name = "userInfo") val userInfo: UserInfoDto? = null,
    @param:Json(name = "memberInfo") val memberInfo: Map<String, Any>? = null,
    @param:Json(name = "leaderInfo") val leaderInfo: Map<String, Any>? = null,
    @param:Json(name = "isFirstLogin") val isFirstLogin: Boolean? = null,
)
