/*
 * Holds the body of a bounty publish request for Moshi. Each property maps to a JSON key of the
 * same name. Defaults cover the coordinates, the accept range and the optional poi, city and
 * district fields.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The required members are memberID, locationDisplayName, description, visibility and
 * amountJiaozi, because they have no default.
 */
@JsonClass(generateAdapter = true)
data class BountyPublishRequest(
    @Json(name = "memberID") val memberID: String,
    @Json(name = "poiID") val poiID: String? = null,
    @Json(name = "locationDisplayName") val locationDisplayName: String,
    @Json(name = "latitude") val latitude: Double = 0.0,
    @Json(name = "longitude") val longitude: Double = 0.0,
    @Json(name = "cityAdcode") val cityAdcode: String? = null,
    @Json(name = "cityName") val cityName: String? = null,
    @Json(name = "districtAdcode") val districtAdcode: String? = null,
    @Json(name = "districtName") val districtName: String? = null,
    @Json(name = "acceptRangeMeters") val acceptRangeMeters: Int = 50,
    @Json(name = "description") val description: String,
    @Json(name = "visibility") val visibility: String,
    @Json(name = "amountJiaozi") val amountJiaozi: Int
)
