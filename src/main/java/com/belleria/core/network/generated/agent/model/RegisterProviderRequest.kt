/*
 * Describes a provider to register: four required fields, then six nullable ones that default to
 * null, so callers can leave them unset.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Moshi writes no null properties unless serializeNulls is enabled, so optional fields left unset
 * are dropped from the JSON.
 */
data class RegisterProviderRequest(
    @Json(name = "capabilities") val capabilities: List<String>,
    @Json(name = "endpoint") val endpoint: String,
    @Json(name = "providerID") val providerID: String,
    @Json(name = "serviceName") val serviceName: String,
    @Json(name = "maxConcurrency") val maxConcurrency: Int? = null,
    @Json(name = "metadata") val metadata: Map<String, Any>? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "protocolVersion") val protocolVersion: String? = null,
    @Json(name = "transportModes") val transportModes: List<String>? = null,
    @Json(name = "version") val version: String? = null
)
