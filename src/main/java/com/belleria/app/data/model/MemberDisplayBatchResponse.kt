/*
 * The response body, which carries MemberDisplayBatchItem entries under items and defaults to an
 * empty list.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberDisplayBatchResponse(
    @Json(name = "items")
    val items: List<MemberDisplayBatchItem> = emptyList()
)
