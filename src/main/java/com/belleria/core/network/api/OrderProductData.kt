/*
 * Holds one product line of an order as parsed by Moshi; every property is nullable and defaults
 * to null, so a key missing from the JSON leaves null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The three id fields are typed Any? so either a JSON number or a string is accepted; Moshi reads
 * a number there as Double, and quantity and prices stay strings.
 */
data class OrderProductData(
    @Json(name = "orderProductId") val orderProductId: Any? = null,
    @Json(name = "productId") val productId: Any? = null,
    @Json(name = "skuId") val skuId: Any? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "spec") val spec: String? = null,
    @Json(name = "unit") val unit: String? = null,
    @Json(name = "quantity") val quantity: String? = null,
    @Json(name = "refPrice") val refPrice: String? = null,
    @Json(name = "price") val price: String? = null,
    @Json(name = "deliveryType") val deliveryType: Int? = null,
    @Json(name = "deliveryTypeName") val deliveryTypeName: String? = null,
    @Json(name = "priceType") val priceType: Int? = null,
    @Json(name = "showAfterSale") val showAfterSale: Boolean? = null
)
