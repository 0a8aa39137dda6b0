package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 乘机人手续费明细。
 */
data class FlightFeeInfoDto(
    @Json(name = "id")
    val id: Any? = null,
    @Json(name = "passengerId")
    val passengerId: Any? = null,
    @Json(name = "fee")
    val fee: Any? = null,
)
