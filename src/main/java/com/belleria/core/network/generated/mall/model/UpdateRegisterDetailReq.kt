package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 更新注册明细请求
 *
 */
data class UpdateRegisterDetailReq(
    /* 更新的字段键值对 */
    @Json(name = "detail")
    val detail: Map<String, Any>? = null,
)
