/*
 * Moshi-mapped sleep segment holding start and end values, length in minutes, a sleep type and a
 * snooze flag.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableSleepSegmentDto(
    @Json(name = "durationMin") val durationMin: Int = 0,
    @Json(name = "start") val start: Long = 0L,
    @Json(name = "end") val end: Long = 0L,
    @Json(name = "sleepType") val sleepType: String = "",
    @Json(name = "isSnooze") val isSnooze: Boolean = false,
)
