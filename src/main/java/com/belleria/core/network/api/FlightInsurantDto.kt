package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 保险订单中的被保人信息。
 */
data class FlightInsurantDto(
    @Json(name = "insurantId")
    val insurantId: Any? = null,
    @Json(name = "passengerId")
    val passengerId: Any? = null,
    @Json(name = "name")
    val name: String? = null,
)
