package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 绑定微信请求
 */
data class AppBindWechatReq(
    @Json(name = "encryptedAuthCode")
    val encryptedAuthCode: String
)
