package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 第三方登录响应 data。
 */
data class ThirdPartyLoginData(
    @param:Json(name = "registered") val registered: Boolean? = null,
    @param:Json(name = "authId") val authId: String? = null,
    @param:Json(name = "userId") val userId: String? = null,
    @param:Json(name = "accessToken") val accessToken: String? = null,
    @param:Json(name = "refreshToken") val refreshToken: String? = null,
    @param:Json(name = "userInfo") val userInfo: UserInfoDto? = null,
    @param:Json(name = "leaderInfo") val leaderInfo: Map<String, Any>? = null,
    @param:Json(name = "subscribe") val subscribe: Map<String, Any>? = null,
    @param:Json(name = "isFirstLogin") val isFirstLogin: Boolean? = null,
)
