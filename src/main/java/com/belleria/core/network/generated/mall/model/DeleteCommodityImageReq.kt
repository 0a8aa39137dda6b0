package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * DeleteCommodityImageReq
 */
data class DeleteCommodityImageReq(
    /**
     * 商品ID
     */
    @Json(name = "commodityId") val commodityId: Long,
    /**
     * SKU ID (查询SKU图书馆模式必填)
     */
    @Json(name = "skuId") val skuId: Long? = null
)
