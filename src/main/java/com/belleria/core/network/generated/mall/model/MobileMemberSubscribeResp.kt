package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 订阅信息响应
 */
data class MobileMemberSubscribeResp(
    @Json(name = "memberId")
    val memberId: Long? = null,
    @Json(name = "isValid")
    val isValid: Boolean? = null,
    @Json(name = "subscribeTime")
    val subscribeTime: String? = null,
    /* 过期时间格式化字符串 */
    @Json(name = "expireTime")
    val expireTime: String? = null,
    /* 过期时间时间戳 */
    @Json(name = "expireTimestamp")
    val expireTimestamp: Long? = null,
    @Json(name = "subscribeType")
    val subscribeType: Int? = null
)
