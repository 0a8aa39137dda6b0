/*
 * Models a feed list response: its items and a total count, both defaulted when absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiFeedListResponse(
    @Json(name = "items") val items: List<PoiFeedItem> = emptyList(),
    @Json(name = "total") val total: Int = 0
)
