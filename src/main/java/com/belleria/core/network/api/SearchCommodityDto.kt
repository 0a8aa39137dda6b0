/*
 * Holds one commodity entry from a search response as decoded by Moshi, with each property bound
 * through its Json annotation to the JSON key of the same name. Nested coupon and attribute lists
 * decode into their own DTO types, and store, brand and category details sit beside the product
 * and price fields.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default, so a key missing from the JSON yields null.
 * Properties typed Any? take whatever JSON value arrives, and Moshi's standard handling turns a
 * JSON number into a Double, so an id of 42 reads back as 42.0 and callers must convert it before
 * use.
 */
data class SearchCommodityDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "mainPic") val mainPic: String? = null,
    @Json(name = "mainVideo") val mainVideo: String? = null,
    @Json(name = "slogan") val slogan: String? = null,
    @Json(name = "sellingPoint") val sellingPoint: Any? = null,
    @Json(name = "priceType") val priceType: Any? = null,
    @Json(name = "minOrder") val minOrder: Any? = null,
    @Json(name = "min") val min: Any? = null,
    @Json(name = "max") val max: Any? = null,
    @Json(name = "sold") val sold: Any? = null,
    @Json(name = "preferentialPrice") val preferentialPrice: Any? = null,
    @Json(name = "originalPrice") val originalPrice: Any? = null,
    @Json(name = "defaultSkuOriginalPrice") val defaultSkuOriginalPrice: Any? = null,
    @Json(name = "activitySkuId") val activitySkuId: Any? = null,
    @Json(name = "activitySkuPrice") val activitySkuPrice: Any? = null,
    @Json(name = "activitySkuOriginalPrice") val activitySkuOriginalPrice: Any? = null,
    @Json(name = "defaultSkuId") val defaultSkuId: Any? = null,
    @Json(name = "availableCoupons") val availableCoupons: List<AvailableCouponDto>? = null,
    @Json(name = "commodityAttributeList") val commodityAttributeList: List<CommodityAttributeDto>? = null,
    @Json(name = "storeId") val storeId: Any? = null,
    @Json(name = "storeName") val storeName: String? = null,
    @Json(name = "storeLogo") val storeLogo: String? = null,
    @Json(name = "memberId") val memberId: Any? = null,
    @Json(name = "memberRoleId") val memberRoleId: Any? = null,
    @Json(name = "categoryFullId") val categoryFullId: Any? = null,
    @Json(name = "customerCategoryId") val customerCategoryId: Any? = null,
    @Json(name = "customerCategoryName") val customerCategoryName: String? = null,
    @Json(name = "brandId") val brandId: Any? = null,
    @Json(name = "brandName") val brandName: String? = null,
    @Json(name = "unitName") val unitName: String? = null,
)
