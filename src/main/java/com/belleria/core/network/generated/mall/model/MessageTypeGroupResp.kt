package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 类型分组列表VO */
data class MessageTypeGroupResp(
    @Json(name = "type") val type: Int? = null,
    @Json(name = "typeName") val typeName: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "latestContent") val latestContent: String? = null,
    @Json(name = "latestTime") val latestTime: Long? = null,
    @Json(name = "unReadCount") val unReadCount: Int? = null,
)
