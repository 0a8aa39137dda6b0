/*
 * Moshi maps one page of flight orders: a total count plus nullable item list.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class FlightOrderPageDto(
    @Json(name = "totalCount") val totalCount: Int? = null,
    @Json(name = "data") val data: List<FlightOrderItemDto>? = null,
)
