/*
 * Moshi-mapped sleep data for one date: a session count plus that date's sleep sessions.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableSleepBucketDto(
    @Json(name = "date") val date: String = "",
    @Json(name = "count") val count: Int = 0,
    @Json(name = "sessions") val sessions: List<WearableSleepSessionDto> = emptyList(),
)
