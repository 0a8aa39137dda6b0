/*
 * Holds one commodity record parsed from JSON by Moshi, with each property read from the key of
 * the same name. Every property is nullable and defaults to null, so a key that is missing or null
 * leaves the property null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Ids, sold counts and member fields are typed Any?, so Moshi keeps whatever JSON type arrives: a
 * number becomes a Double and text becomes a String. Callers must check the type before using
 * these values.
 */
data class AdornCommodityDto(
    @Json(name = "commodityId") val commodityId: Any? = null,
    @Json(name = "commodityName") val commodityName: String? = null,
    @Json(name = "commodityPicUrl") val commodityPicUrl: String? = null,
    @Json(name = "commoditySlogan") val commoditySlogan: String? = null,
    @Json(name = "commodityPoints") val commodityPoints: List<String>? = null,
    @Json(name = "commodityPrice") val commodityPrice: String? = null,
    @Json(name = "categoryName") val categoryName: String? = null,
    @Json(name = "brandName") val brandName: String? = null,
    @Json(name = "memberId") val memberId: Any? = null,
    @Json(name = "memberRoleId") val memberRoleId: Any? = null,
    @Json(name = "shopId") val shopId: Any? = null,
    @Json(name = "supplier") val supplier: String? = null,
    @Json(name = "priceType") val priceType: Int? = null,
    @Json(name = "sold") val sold: Any? = null,
    @Json(name = "channelSold") val channelSold: Any? = null,
    @Json(name = "tagList") val tagList: List<String>? = null,
)
