/*
 * Moshi-mapped shape of one wearable sleep session: a total duration, a snooze flag, per-stage
 * counts, start and end Long values, and a list of segment DTOs.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property has a default, so an instance can be built with no arguments.
 */
data class WearableSleepSessionDto(
    @Json(name = "durationMin") val durationMin: Int = 0,
    @Json(name = "isSnooze") val isSnooze: Boolean = false,
    @Json(name = "deepMin") val deepMin: Int = 0,
    @Json(name = "lightMin") val lightMin: Int = 0,
    @Json(name = "awakeMin") val awakeMin: Int = 0,
    @Json(name = "remMin") val remMin: Int = 0,
    @Json(name = "start") val start: Long = 0L,
    @Json(name = "end") val end: Long = 0L,
    @Json(name = "metrics") val metrics: List<WearableSleepSegmentDto> = emptyList()
)
