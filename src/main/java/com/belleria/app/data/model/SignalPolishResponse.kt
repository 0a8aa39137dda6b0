/*
 * Response with a description that defaults to empty text, plus optional title and tags that
 * default to null.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalPolishResponse(
    @Json(name = "description") val description: String = "",
    @Json(name = "title") val title: String? = null,
    @Json(name = "tags") val tags: List<String>? = null
)
