/*
 * Holds a JSON response with a total, a total like count and a list of SignalItem; each field
 * takes its default when its key is missing.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListMineResponse(
    @Json(name = "total") val total: Int = 0,
    @Json(name = "totalLikeCount") val totalLikeCount: Int = 0,
    @Json(name = "items") val items: List<SignalItem> = emptyList(),
)
