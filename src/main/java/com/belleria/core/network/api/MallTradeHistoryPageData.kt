/*
 * Moshi-mapped page of history entries plus a totalCount field; missing keys leave null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class MallTradeHistoryPageData(
    @Json(name = "data") val data: List<MallTradeHistoryDto>? = null,
    @Json(name = "totalCount") val totalCount: Int? = null,
)
