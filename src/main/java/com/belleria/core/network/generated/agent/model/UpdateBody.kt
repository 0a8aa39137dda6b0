/*
 * Carries a member's location and status update as a JSON body, and only memberID is required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field except memberID defaults to null, and latitude and longitude are separate nullables,
 * so nothing here makes both be set together.
 */
data class UpdateBody(
    @Json(name = "memberID")
    val memberID: String,
    @Json(name = "accuracyMeters")
    val accuracyMeters: Double? = null,
    @Json(name = "capturedAtMs")
    val capturedAtMs: Long? = null,
    @Json(name = "clientInstanceId")
    val clientInstanceId: String? = null,
    @Json(name = "latitude")
    val latitude: Double? = null,
    @Json(name = "longitude")
    val longitude: Double? = null,
    @Json(name = "observedAtMs")
    val observedAtMs: Long? = null,
    @Json(name = "status")
    val status: String? = null
)
