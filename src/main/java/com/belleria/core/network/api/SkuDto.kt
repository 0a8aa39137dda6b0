/*
 * Maps a SKU payload through Moshi, with every field nullable and defaulting to null so that
 * absent keys simply stay null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Loosely typed Any? fields take whatever JSON shape arrives, such as Moshi's Double for numbers
 * or Map for objects; overlapping pairs like id and skuId or stockCount and stock are both kept,
 * with no choice made here.
 */
data class SkuDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "skuId") val skuId: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "unitPrice") val unitPrice: Map<String, Any?>? = null,
    @Json(name = "price") val price: Any? = null,
    @Json(name = "originalPrice") val originalPrice: Any? = null,
    @Json(name = "activityPrice") val activityPrice: Any? = null,
    @Json(name = "vipPrice") val vipPrice: Any? = null,
    @Json(name = "ladderPrice") val ladderPrice: Any? = null,
    @Json(name = "couponText") val couponText: String? = null,
    @Json(name = "couponIds") val couponIds: List<Any?>? = null,
    @Json(name = "stockCount") val stockCount: Any? = null,
    @Json(name = "stock") val stock: Any? = null,
    @Json(name = "mainPic") val mainPic: String? = null,
    @Json(name = "specNames") val specNames: List<String>? = null,
    @Json(name = "commodityPic") val commodityPic: List<String>? = null,
    @Json(name = "commoditySkuAttributeList") val commoditySkuAttributeList: List<CommoditySkuAttributePairDto>? = null,
)
