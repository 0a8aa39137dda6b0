/*
 * Paged result: entries arrive under key data or records, the count under totalCount or total;
 * missing keys stay null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PageData<T>(
    @Json(name = "data") val items: List<T>? = null,
    @Json(name = "records") val records: List<T>? = null,
    @Json(name = "totalCount") val totalCount: Int? = null,
    @Json(name = "total") val total: Long? = null
)
