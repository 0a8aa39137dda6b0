/*
 * Request body registering a provider's endpoint, protocol version, service name and session
 * capacity under its provider id.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Build version, capabilities and transport modes are optional and default to null.
 */
data class PostRegisterProviderRequest(
    @Json(name = "endpoint") val endpoint: String,

    @Json(name = "protocolVersion") val protocolVersion: String,

    @Json(name = "providerID") val providerID: String,

    @Json(name = "serviceName") val serviceName: String,

    @Json(name = "sessionCapacity") val sessionCapacity: Int,

    @Json(name = "buildVersion") val buildVersion: String? = null,

    @Json(name = "capabilities") val capabilities: List<String>? = null,

    @Json(name = "transportModes") val transportModes: List<String>? = null,

)
