/*
 * Holds one pending-settlement entry that Moshi decodes from JSON. It pairs the settlement detail
 * (amount, trade time, bill type, return flag) with its order, buyer and product details.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default, so a key missing from the JSON gives null. The
 * amount is Any? and keeps whatever JSON value type arrives.
 */
data class PendingSettlementOrderDto(
    @Json(name = "detailId") val detailId: String? = null,
    @Json(name = "amount") val amount: Any? = null,
    @Json(name = "tradeTime") val tradeTime: String? = null,
    @Json(name = "orderId") val orderId: String? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "buyerName") val buyerName: String? = null,
    @Json(name = "orderCreateTime") val orderCreateTime: String? = null,
    @Json(name = "productId") val productId: String? = null,
    @Json(name = "skuId") val skuId: String? = null,
    @Json(name = "productName") val productName: String? = null,
    @Json(name = "productSpec") val productSpec: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "billType") val billType: Int? = null,
    @Json(name = "isReturnGoods") val isReturnGoods: Boolean? = null,
)
