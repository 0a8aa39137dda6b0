/*
 * Holds the fields of a bounty publish request under their JSON key names; only description must
 * be given, timeExpression defaults to an empty string and the rest default to null.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BountyPublishV2Request(
    @Json(name = "locationDisplayName") val locationDisplayName: String? = null,
    @Json(name = "latitude") val latitude: Double? = null,
    @Json(name = "longitude") val longitude: Double? = null,
    @Json(name = "description") val description: String,
    @Json(name = "cityAdcode") val cityAdcode: String? = null,
    @Json(name = "districtAdcode") val districtAdcode: String? = null,
    @Json(name = "timeExpression") val timeExpression: String = "",
)
