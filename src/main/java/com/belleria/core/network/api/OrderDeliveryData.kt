/*
 * Holds an order's delivery details, read by Moshi from JSON keys named the same as each property.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class OrderDeliveryData(
    @Json(name = "deliverTime") val deliverTime: String? = null,
    @Json(name = "batchNo") val batchNo: Int? = null,
    @Json(name = "receiptTime") val receiptTime: String? = null,
    @Json(name = "showReceive") val showReceive: Boolean? = null,
)
