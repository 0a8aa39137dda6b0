/*
 * Generic Moshi page wrapper that reads its item list from the JSON key data, with every paging
 * field nullable.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class CursorPageData<T>(
    @Json(name = "data") val items: List<T>? = null,
    @Json(name = "totalNum") val totalNum: Int? = null,
    @Json(name = "nextPage") val nextPage: Int? = null,
    @Json(name = "hasMore") val hasMore: Boolean? = null,
)
