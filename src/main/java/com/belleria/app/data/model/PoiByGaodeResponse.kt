/*
 * Wraps a single poiId string, which defaults to empty when the key is absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiByGaodeResponse(
  @Json(name = "poiId") val poiId: String = "",
)
