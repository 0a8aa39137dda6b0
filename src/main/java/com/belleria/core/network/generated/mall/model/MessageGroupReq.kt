package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 消息请求参数 */
data class MessageGroupReq(
    @Json(name = "current") val current: Int? = null,
    @Json(name = "pageSize") val pageSize: Int? = null,
    @Json(name = "messageType") val messageType: Int? = null,
    @Json(name = "currentOffset") val currentOffset: Int? = null,
)
