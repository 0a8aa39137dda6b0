/*
 * Holds one returned product line from a return-goods detail response, filled by Moshi from JSON
 * keys matching each property name.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so a missing key stays null; Any? fields keep whatever JSON
 * type arrives, with numbers decoded as Double, so callers must check the type before doing
 * arithmetic.
 */
data class ReturnGoodsDetailProductDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "orderId") val orderId: Any? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "productId") val productId: String? = null,
    @Json(name = "productName") val productName: String? = null,
    @Json(name = "skuId") val skuId: Any? = null,
    @Json(name = "skuPic") val skuPic: String? = null,
    @Json(name = "spec") val spec: String? = null,
    @Json(name = "purchaseCount") val purchaseCount: Any? = null,
    @Json(name = "purchasePrice") val purchasePrice: Any? = null,
    @Json(name = "purchaseAmount") val purchaseAmount: Any? = null,
    @Json(name = "payAmount") val payAmount: Any? = null,
    @Json(name = "returnCount") val returnCount: Any? = null,
    @Json(name = "receiveCount") val receiveCount: Any? = null,
    @Json(name = "refundAmount") val refundAmount: Any? = null,
    @Json(name = "returnReason") val returnReason: String? = null
)
