/*
 * Models one page of activity entries read through Moshi; every field is nullable and stays null
 * when its key is absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SenseNetActivityListResponse(
    @Json(name = "data") val dataRaw: List<SenseNetActivityScrollDto>? = null,
    @Json(name = "hasMore") val hasMore: Boolean? = null,
    @Json(name = "nextOffset") val nextOffset: Long? = null,
) {
    /**
     * Callers get an empty list instead of null.
     */
    val data: List<SenseNetActivityScrollDto>
        get() = dataRaw ?: emptyList()
}
