/*
 * Wraps the JSON "items" array of a topic search, and items gives an empty list when it is absent
 * or null.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicSearchResponse(
    @Json(name = "items") val itemsRaw: List<TopicSearchItemDto>? = null,
) {
    val items: List<TopicSearchItemDto> get() = itemsRaw ?: emptyList()
}
