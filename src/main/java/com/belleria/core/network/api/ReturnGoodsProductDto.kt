package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 返品商品。
 */
data class ReturnGoodsProductDto(
    @Json(name = "productId") val productId: String? = null,
    @Json(name = "productName") val productName: String? = null,
    @Json(name = "spec") val spec: String? = null,
    @Json(name = "productLogo") val productLogo: String? = null,
    @Json(name = "purchaseCount") val purchaseCount: Any? = null,
    @Json(name = "returnCount") val returnCount: Any? = null,
    @Json(name = "paidAmount") val paidAmount: Any? = null,
    @Json(name = "refundAmount") val refundAmount: Any? = null,
    @Json(name = "skuPic") val skuPic: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "brand") val brand: String? = null,
    @Json(name = "purchasePrice") val purchasePrice: Any? = null,
    @Json(name = "unit") val unit: String? = null,
)
