/*
 * Moshi maps one page of entries together with its paging counts, and every field defaults to
 * null, so any absent key leaves its field null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SearchAppRecommendDataDto(
    @Json(name = "list") val list: List<SearchAppRecommendItemDto>? = null,
    @Json(name = "total") val total: Int? = null,
    @Json(name = "pageNum") val pageNum: Int? = null,
    @Json(name = "pageSize") val pageSize: Int? = null,
    @Json(name = "totalPages") val totalPages: Int? = null,
)
