/*
 * Holds one bargain product record as Moshi reads it from JSON, with each property bound to the
 * key named in its @Json annotation.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so a key missing from the payload leaves its
 * property null instead of failing the parse. The ids, prices and activityId are typed Any?, so
 * Moshi accepts a number, a string or another JSON value there, and a JSON number read this way
 * arrives as a Double: 12 becomes 12.0. carouselList is one String rather than a list, while
 * skuList holds nested BargainProductSkuDto objects.
 */
data class BargainProductDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "productId") val productId: Any? = null,
    @Json(name = "specId") val specId: Any? = null,
    @Json(name = "skuId") val skuId: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "productName") val productName: String? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "productImage") val productImage: String? = null,
    @Json(name = "carouselList") val carouselList: String? = null,
    @Json(name = "salePrice") val salePrice: Any? = null,
    @Json(name = "originalPrice") val originalPrice: Any? = null,
    @Json(name = "remainingStock") val remainingStock: Int? = null,
    @Json(name = "stockPercentage") val stockPercentage: Float? = null,
    @Json(name = "remainingStockQuantity") val remainingStockQuantity: Int? = null,
    @Json(name = "remainingStockPercentage") val remainingStockPercentage: Float? = null,
    @Json(name = "currentUsers") val currentUsers: Int? = null,
    @Json(name = "currentBargainUsers") val currentBargainUsers: Int? = null,
    @Json(name = "historicalBargainUsers") val historicalBargainUsers: Int? = null,
    @Json(name = "activityId") val activityId: Any? = null,
    @Json(name = "activityName") val activityName: String? = null,
    @Json(name = "activityStartTime") val activityStartTime: String? = null,
    @Json(name = "activityEndTime") val activityEndTime: String? = null,
    @Json(name = "purchaseLimit") val purchaseLimit: Int? = null,
    @Json(name = "isOneCentPurchase") val isOneCentPurchase: Boolean? = null,
    @Json(name = "skuList") val skuList: List<BargainProductSkuDto>? = null,
)
