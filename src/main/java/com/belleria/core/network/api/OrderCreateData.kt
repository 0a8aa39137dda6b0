/*
 * Moshi model of the create-order payload; storeId and payAmount are Any?, so Moshi returns
 * whatever JSON type arrives, such as a Double for a number.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class OrderCreateData(
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "orderId") val orderId: String? = null,
    @Json(name = "orderIds") val orderIds: List<String>? = null,
    @Json(name = "paymentRequired") val paymentRequired: Boolean? = null,
    @Json(name = "storeId") val storeId: Any? = null,
    @Json(name = "payAmount") val payAmount: Any? = null,
    @Json(name = "fundMode") val fundMode: Int? = null,
)
