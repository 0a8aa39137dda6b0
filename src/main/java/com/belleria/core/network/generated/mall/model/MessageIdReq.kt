package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 消息请求参数 */
data class MessageIdReq(
    @Json(name = "id") val id: Long,
)
