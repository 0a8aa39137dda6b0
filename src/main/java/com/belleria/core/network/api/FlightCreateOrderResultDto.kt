/*
 * Holds the reply to a flight order creation, read from JSON by Moshi.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Each field is Any? and defaults to null, so callers must check its type before use.
 */
data class FlightCreateOrderResultDto(
    @Json(name = "orderId") val orderId: Any? = null,
    @Json(name = "platformOrderId") val platformOrderId: Any? = null,
    @Json(name = "totalAmount") val totalAmount: Any? = null,
)
