package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 保险订单详情响应。
 */
data class FlightInsuranceOrderDetailDto(
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "totalCount")
    val totalCount: Int? = null,
    @Json(name = "totalAmount")
    val totalAmount: Any? = null,
    @Json(name = "personAmount")
    val personAmount: Any? = null,
    @Json(name = "productInfos")
    val productInfos: List<FlightInsuranceProductDto>? = null,
    @Json(name = "insurants")
    val insurants: List<FlightInsurantDto>? = null,
)
