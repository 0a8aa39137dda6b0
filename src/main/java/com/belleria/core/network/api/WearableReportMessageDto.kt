package com.belleria.core.network.api

import com.squareup.moshi.Json

/** 手表上报数据消息 */
data class WearableReportMessageDto(
    @Json(name = "dataType") val dataType: String = "TEST",
    @Json(name = "payload") val payload: String,
    @Json(name = "deviceTime") val deviceTime: Long,
    @Json(name = "dataFrom") val dataFrom: String = "NOTIFY",
)
