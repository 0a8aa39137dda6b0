/*
 * Moshi-mapped summary statistic: average, minimum and maximum as Double, plus a Long count.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableStatDto(
    @Json(name = "avg") val avg: Double = 0.0,
    @Json(name = "min") val min: Double = 0.0,
    @Json(name = "max") val max: Double = 0.0,
    @Json(name = "count") val count: Long = 0L
)
