/*
 * Moshi JSON shape for the metrics of one bucket: flat avg, min, max and steps, plus optional bpm,
 * systolic and diastolic statistics held as WearableStatDto.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Numeric fields default to zero, so an absent value reads the same as a real zero.
 */
data class WearableMetricsDto(
    @Json(name = "avg") val avg: Double = 0.0,
    @Json(name = "min") val min: Double = 0.0,
    @Json(name = "max") val max: Double = 0.0,
    @Json(name = "bpm") val bpm: WearableStatDto? = null,
    @Json(name = "steps") val steps: Long = 0L,
    @Json(name = "systolic") val systolic: WearableStatDto? = null,
    @Json(name = "diastolic") val diastolic: WearableStatDto? = null,
)
