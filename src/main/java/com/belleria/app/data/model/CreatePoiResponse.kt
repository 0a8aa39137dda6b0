/*
 * Response body holding a poiId that defaults to an empty string.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePoiResponse(
    @Json(name = "poiId") val poiId: String = ""
)
