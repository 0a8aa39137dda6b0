package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 物流跟踪
 */
data class LogisticsTraceResp(

    /* 地址 */
    @Json(name = "location")
    val location: String? = null,

    /* 时间 */
    @Json(name = "time")
    val time: String? = null,

    /* 站点描述 */
    @Json(name = "desc")
    val desc: String? = null
)
