/*
 * Holds one activity's activityID and name from JSON; a missing key keeps that field's declared
 * default.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SenseNetActivityScrollDto(
    @Json(name = "activityID") val activityID: String = "",
    @Json(name = "name") val name: String = "",
)
