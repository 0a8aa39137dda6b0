/*
 * Moshi model of the reply to submitting an order payment, carrying identifiers plus a map of
 * extra string pairs.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class OrderPaySubmitData(
    @Json(name = "tradeNo") val tradeNo: String? = null,
    @Json(name = "orderId") val orderId: String? = null,
    @Json(name = "codeUrl") val codeUrl: String? = null,
    @Json(name = "prePayTn") val prePayTn: String? = null,
    @Json(name = "extras") val extras: Map<String, String>? = null,
)
