package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 登录结果
 */
data class AppMemberLoginResp(
    @Json(name = "accessToken")
    val accessToken: String? = null,
    @Json(name = "refreshToken")
    val refreshToken: String? = null,
    @Json(name = "isFirstLogin")
    val isFirstLogin: Boolean? = null,
    @Json(name = "loginInfo")
    val loginInfo: MobileLoginBO? = null
)
