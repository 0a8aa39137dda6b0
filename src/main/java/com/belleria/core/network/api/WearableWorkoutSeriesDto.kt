/*
 * Top-level workout series for one device over a from/to range, holding per-date buckets of
 * WearableWorkoutBucketDto items.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableWorkoutSeriesDto(
    @Json(name = "deviceId") val deviceId: String = "",
    @Json(name = "from") val from: String = "",
    @Json(name = "to") val to: String = "",
    @Json(name = "items") val items: List<WearableWorkoutBucketDto> = emptyList(),
)
