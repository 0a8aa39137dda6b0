/*
 * Moshi model whose three string fields all default to empty strings, so any key may be absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrePublishResponse(
    @Json(name = "description") val description: String = "",
    @Json(name = "poiName") val poiName: String = "",
    @Json(name = "imageAnalysis") val imageAnalysis: String = "",
)
