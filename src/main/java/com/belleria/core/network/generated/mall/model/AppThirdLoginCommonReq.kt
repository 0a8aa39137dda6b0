package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 第三方登录请求
 */
data class AppThirdLoginCommonReq(
    @Json(name = "code")
    val code: String? = null
)
