/*
 * Wraps the list of payment options, each parsed into an OrderPayTypeDto.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class OrderPaymentFindData(
    @Json(name = "payTypes") val payTypes: List<OrderPayTypeDto>? = null,
)
