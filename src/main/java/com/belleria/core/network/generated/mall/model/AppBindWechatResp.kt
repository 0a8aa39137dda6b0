package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 绑定微信结果
 */
data class AppBindWechatResp(
    @Json(name = "openId")
    val openId: String? = null
)
