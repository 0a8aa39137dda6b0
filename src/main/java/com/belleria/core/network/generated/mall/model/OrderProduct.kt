package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 订单商品明细
 */

data class OrderProduct(

    @Json(name = "orderProductId")
    val orderProductId: Long? = null,

    @Json(name = "productId")
    val productId: Long? = null,

    @Json(name = "skuId")
    val skuId: Long? = null,

    @Json(name = "stockId")
    val stockId: Long? = null,

    @Json(name = "priceType")
    val priceType: Int? = null,

    @Json(name = "logo")
    val logo: String? = null,

    @Json(name = "name")
    val name: String? = null,

    @Json(name = "category")
    val category: String? = null,

    @Json(name = "brand")
    val brand: String? = null,

    @Json(name = "spec")
    val spec: String? = null,

    @Json(name = "unit")
    val unit: String? = null,

    @Json(name = "quantity")
    val quantity: String? = null,

    @Json(name = "refPrice")
    val refPrice: String? = null,

    @Json(name = "deliveryType")
    val deliveryType: Int? = null,

    @Json(name = "deliveryTypeName")
    val deliveryTypeName: String? = null,

    @Json(name = "address")
    val address: String? = null,

    @Json(name = "receiver")
    val receiver: String? = null,

    @Json(name = "phone")
    val phone: String? = null,

    @Json(name = "returnServiceCycle")
    val returnServiceCycle: Int? = null,

    @Json(name = "afterSaleStatus")
    val afterSaleStatus: Int? = null
)
