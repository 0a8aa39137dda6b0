package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 按会员查询已发布商品价格的请求
 */
data class AppPublishedCommodityQueryReq(
    @Json(name = "memberIds")
    val memberIds: List<Long>? = null
)
