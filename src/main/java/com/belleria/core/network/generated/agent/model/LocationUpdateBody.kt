/*
 * Moshi serialises a member's location update, where latitude and longitude default to null when
 * not given.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class LocationUpdateBody(

    @Json(name = "memberID")
    val memberID: String,

    @Json(name = "latitude")
    val latitude: Double? = null,

    @Json(name = "longitude")
    val longitude: Double? = null
)
