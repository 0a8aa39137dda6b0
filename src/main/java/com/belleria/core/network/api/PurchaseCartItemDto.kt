/*
 * Models one purchase cart row as Moshi decodes it, with nested goods-cart activity data and SKU
 * data.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so an absent key decodes to null. The Any? fields keep Moshi's
 * untyped value, so numbers arrive as Double and callers must convert them.
 */
data class PurchaseCartItemDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "count") val count: Any? = null,
    @Json(name = "stockCount") val stockCount: Any? = null,
    @Json(name = "parameter") val parameter: Any? = null,
    @Json(name = "isPublish") val isPublish: Any? = null,
    @Json(name = "isMain") val isMain: Any? = null,
    @Json(name = "setMealId") val setMealId: Any? = null,
    @Json(name = "purchaseCommodityType") val purchaseCommodityType: Int? = null,
    @Json(name = "orderAmount") val orderAmount: Any? = null,
    @Json(name = "goodsCartResp") val goodsCartResp: PurchaseGoodsCartRespDto? = null,
    @Json(name = "purchaseSkuResp") val purchaseSkuResp: PurchaseSkuRespDto? = null,
)
