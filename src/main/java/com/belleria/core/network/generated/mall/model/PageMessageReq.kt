package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 消息记录分页请求
 */
data class PageMessageReq(
    @Json(name = "current") val current: Int? = null,
    @Json(name = "pageSize") val pageSize: Int? = null,
    @Json(name = "scenarioType") val scenarioType: Int? = null,
    @Json(name = "sourceType") val sourceType: Int? = null,
    @Json(name = "currentOffset") val currentOffset: Int? = null,
)
