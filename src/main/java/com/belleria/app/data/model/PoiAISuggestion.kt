/*
 * Carries suggestion text and its update time as strings, each with a default used when its key is
 * absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiAISuggestion(
    @Json(name = "text") val text: String = "",
    @Json(name = "updateTime") val updateTime: String = ""
)
