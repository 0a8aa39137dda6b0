/*
 * Maps poiID and description as required keys, and lets locationDisplayName default to an empty
 * string when it is absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BountyRelatedSignalMatchRequest(
    @Json(name = "poiID") val poiID: String,
    @Json(name = "locationDisplayName") val locationDisplayName: String = "",
    @Json(name = "description") val description: String,
)
