package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 分页请求 */
data class PageDataReq(
    @Json(name = "current") val current: Int? = null,
    @Json(name = "pageSize") val pageSize: Int? = null,
)
