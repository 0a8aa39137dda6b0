/*
 * Moshi model for two user counts on a bargain product: those bargaining now and those who
 * bargained before.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class BargainProductStatisticsDto(
    @Json(name = "currentBargainUsers") val currentBargainUsers: Int? = null,
    @Json(name = "historicalBargainUsers") val historicalBargainUsers: Int? = null,
)
