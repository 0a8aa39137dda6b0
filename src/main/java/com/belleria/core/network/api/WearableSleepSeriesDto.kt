/*
 * Moshi-mapped sleep series for one device between from and to, held as a list of
 * WearableSleepBucketDto buckets.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableSleepSeriesDto(
    @Json(name = "deviceId") val deviceId: String = "",
    @Json(name = "from") val from: String = "",
    @Json(name = "to") val to: String = "",
    @Json(name = "items") val items: List<WearableSleepBucketDto> = emptyList(),
)
