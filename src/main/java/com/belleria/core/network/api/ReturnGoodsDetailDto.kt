/*
 * Holds one after-sale return record decoded from JSON by Moshi, together with its nested list of
 * goods entries.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so an absent key decodes as null instead of
 * failing. Properties typed Any? keep whatever JSON value arrives: a number such as 12.5 becomes a
 * Double and an object becomes a Map, so callers must check the type first.
 */
data class ReturnGoodsDetailDto(
    @Json(name = "afterSaleType") val afterSaleType: Int? = null,
    @Json(name = "returnId") val returnId: Any? = null,
    @Json(name = "applyNo") val applyNo: String? = null,
    @Json(name = "applyAbstract") val applyAbstract: String? = null,
    @Json(name = "consumerName") val consumerName: String? = null,
    @Json(name = "applyTime") val applyTime: Any? = null,
    @Json(name = "outerStatus") val outerStatus: Int? = null,
    @Json(name = "outerStatusName") val outerStatusName: String? = null,
    @Json(name = "refundAmount") val refundAmount: Any? = null,
    @Json(name = "refundableAmount") val refundableAmount: Any? = null,
    @Json(name = "opinion") val opinion: String? = null,
    @Json(name = "returnReason") val returnReason: String? = null,
    @Json(name = "problemDesc") val problemDesc: String? = null,
    @Json(name = "shopId") val shopId: Any? = null,
    @Json(name = "shopName") val shopName: String? = null,
    @Json(name = "shopLogo") val shopLogo: String? = null,
    @Json(name = "goodsDetailList") val goodsDetailList: List<ReturnGoodsDetailProductDto>? = null,
)
