/*
 * Wraps a list of MemberDisplayBatchRequestItem under the JSON key items, empty by default.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberDisplayBatchRequest(
    @Json(name = "items")
    val items: List<MemberDisplayBatchRequestItem> = emptyList()
)
