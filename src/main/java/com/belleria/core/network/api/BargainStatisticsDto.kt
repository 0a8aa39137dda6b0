/*
 * Holds two bargain counts read by Moshi, typed Any? so that either numbers or strings decode.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class BargainStatisticsDto(
    @Json(name = "historicalBargainCount") val historicalBargainCount: Any? = null,
    @Json(name = "currentBargainCount") val currentBargainCount: Any? = null
)
