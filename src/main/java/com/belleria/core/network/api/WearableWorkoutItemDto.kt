/*
 * One workout metric entry with a duration and calories, both zero when absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableWorkoutItemDto(
    @Json(name = "durationSec") val durationSec: Int = 0,
    @Json(name = "calories") val calories: Double = 0.0,
)
