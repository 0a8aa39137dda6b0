package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商品物流设置
 */
data class CommodityLogisticsResp(
    @Json(name = "carriageType")
    val carriageType: Int? = null
)
