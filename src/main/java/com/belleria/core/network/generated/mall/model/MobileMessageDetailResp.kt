package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 消息详情响应
 */
data class MobileMessageDetailResp(
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "content")
    val content: String? = null,
    @Json(name = "sendTime")
    val sendTime: Long? = null,
    @Json(name = "businessType")
    val businessType: String? = null,
    @Json(name = "code")
    val code: String? = null,
    @Json(name = "keyParams")
    val keyParams: Map<String, Any>? = null
)
