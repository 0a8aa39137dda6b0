/*
 * Moshi body for the explore recommendation call: five items by default, and latitude and
 * longitude are optional.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetExploreRecommendRequestDto(
    @Json(name = "size") val size: Int = 5,
    @Json(name = "lat") val latitude: Double? = null,
    @Json(name = "lon") val longitude: Double? = null
)
