/*
 * Holds three values, each defaulting to an empty string or zero, so an instance can be built with
 * any of them omitted.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BountyParseIntentResponse(
    @Json(name = "locationDisplayName") val locationDisplayName: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "suggestedAmount") val suggestedAmount: Int = 0,
)
