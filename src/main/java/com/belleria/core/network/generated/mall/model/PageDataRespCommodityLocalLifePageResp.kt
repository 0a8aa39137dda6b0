package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 分页响应 */
data class PageDataRespCommodityLocalLifePageResp(
    @Json(name = "totalCount") val totalCount: Long? = null,
    @Json(name = "data") val data: List<CommodityLocalLifePageResp>? = null,
    @Json(name = "searchAfter") val searchAfter: String? = null,
)
