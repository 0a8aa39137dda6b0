/*
 * One page of bargain history: a total count, nullable entries and a searchAfter token.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class BargainHistoryPageDto(
    @Json(name = "totalCount") val totalCount: Int? = null,
    @Json(name = "data") val data: List<MyBargainDto?>? = null,
    @Json(name = "searchAfter") val searchAfter: String? = null
)
