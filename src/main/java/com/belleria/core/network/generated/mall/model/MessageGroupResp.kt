package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 会话列表VO */
data class MessageGroupResp(
    @Json(name = "fromId") val fromId: Long? = null,
    @Json(name = "fromName") val fromName: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "latestContent") val latestContent: String? = null,
    @Json(name = "latestTime") val latestTime: Long? = null,
    @Json(name = "unReadCount") val unReadCount: Int? = null,
)
