package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 费用试算响应，包含每位乘机人的手续费信息。
 */
data class FlightFeeTrialDto(
    @Json(name = "passInfoFees")
    val passInfoFees: List<FlightFeeInfoDto>? = null,
)
