/*
 * Moshi JSON shape of a device's metric series: a from/to range plus WearableMetricBucketDto
 * buckets in items, with absent fields defaulting to empty strings or an empty list rather than
 * null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableMetricSeriesDto(
    @Json(name = "deviceId") val deviceId: String = "",
    @Json(name = "from") val from: String = "",
    @Json(name = "to") val to: String = "",
    @Json(name = "date") val date: String = "",
    @Json(name = "items") val items: List<WearableMetricBucketDto> = emptyList(),
)
