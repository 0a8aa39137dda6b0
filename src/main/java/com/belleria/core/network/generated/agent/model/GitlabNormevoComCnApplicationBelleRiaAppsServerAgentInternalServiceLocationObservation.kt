/*
 * Describes one location observation that Moshi maps to and from JSON. Every field is nullable
 * with a null default, so an instance can be built with any subset of these values set.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceLocationObservation(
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
    val status: String? = null,
)
