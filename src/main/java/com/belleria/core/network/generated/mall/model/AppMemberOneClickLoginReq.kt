package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 一键登录请求
 */
data class AppMemberOneClickLoginReq(
    @Json(name = "token")
    val token: String? = null
)
