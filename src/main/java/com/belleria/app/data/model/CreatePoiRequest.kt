/*
 * Request body naming a place with a List<Double> under "geo"; source defaults to "ugc",
 * description to empty, gaodePoiId to null.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePoiRequest(
    @Json(name = "name") val name: String,
    @Json(name = "geo") val geo: List<Double>,
    @Json(name = "source") val source: String = "ugc",
    @Json(name = "description") val description: String = "",
    @Json(name = "gaodePoiId") val gaodePoiId: String? = null
)
