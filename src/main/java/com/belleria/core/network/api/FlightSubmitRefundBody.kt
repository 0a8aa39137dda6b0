/*
 * Moshi request body naming an order, the passenger ids to refund, and a reason.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class FlightSubmitRefundBody(
    @Json(name = "orderId") val orderId: Long,
    @Json(name = "passengers") val passengers: List<Long>,
    @Json(name = "refundReason") val refundReason: String,
)
