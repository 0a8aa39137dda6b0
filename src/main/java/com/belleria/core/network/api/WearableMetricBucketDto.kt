/*
 * Moshi JSON shape for one bucket keyed by date and hour; metrics stays null when the field is
 * absent, while count and hour default to zero.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableMetricBucketDto(
    @Json(name = "date") val date: String = "",
    @Json(name = "hour") val hour: Int = 0,
    @Json(name = "count") val count: Int = 0,
    @Json(name = "metrics") val metrics: WearableMetricsDto? = null,
)
