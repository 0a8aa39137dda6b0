package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商品销售区域
 */
data class CommodityAreaResp(
    @Json(name = "areaCode")
    val areaCode: String? = null,
    @Json(name = "areaName")
    val areaName: String? = null
)
