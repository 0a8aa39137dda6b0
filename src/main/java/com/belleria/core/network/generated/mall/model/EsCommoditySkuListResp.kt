package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * SKU视图模型
 */

data class EsCommoditySkuListResp (

    @Json(name = "id")
    val id: kotlin.Long? = null,

    @Json(name = "commoditySkuAttributeList")
    val commoditySkuAttributeList: kotlin.collections.List<EsCommoditySkuAttributeResp>? = null,

    @Json(name = "unitPrice")
    val unitPrice: kotlin.collections.Map<kotlin.String, java.math.BigDecimal>? = null,

    @Json(name = "originalPrice")
    val originalPrice: java.math.BigDecimal? = null,

    @Json(name = "priceRate")
    val priceRate: java.math.BigDecimal? = null,

    @Json(name = "skuId")
    val skuId: kotlin.Long? = null,

    @Json(name = "commodityPic")
    val commodityPic: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "stockCount")
    val stockCount: java.math.BigDecimal? = null,

    @Json(name = "upperCommoditySkuId")
    val upperCommoditySkuId: kotlin.Long? = null,

    @Json(name = "hsCode")
    val hsCode: kotlin.String? = null,

    @Json(name = "inventoryByProductDTOS")
    val inventoryByProductDTOS: kotlin.collections.List<InventoryByProductDTO>? = null

)
