/*
 * Moshi-decoded search result: untyped contents, a page of commodities, and a searchAfter string.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SearchAppResultDataDto(
    @Json(name = "contents") val contents: List<Any>? = null,
    @Json(name = "commodities") val commodities: PageData<SearchCommodityDto>? = null,
    @Json(name = "searchAfter") val searchAfter: String? = null
)
