/*
 * Moshi-mapped bucket of workout metrics for one date; missing JSON fields fall back to empty
 * defaults.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableWorkoutBucketDto(
    @Json(name = "date") val date: String = "",
    @Json(name = "count") val count: Int = 0,
    @Json(name = "metrics") val metrics: List<WearableWorkoutItemDto> = emptyList(),
)
