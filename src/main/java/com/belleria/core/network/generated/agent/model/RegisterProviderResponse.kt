/*
 * Holds the reply to a provider registration; every field is required, and the lease length
 * arrives as whole seconds in an Int.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RegisterProviderResponse(
    @Json(name = "leaseTTLSeconds") val leaseTTLSeconds: Int,
    @Json(name = "protocolVersion") val protocolVersion: String,
    @Json(name = "providerID") val providerID: String,
    @Json(name = "serviceName") val serviceName: String,
    @Json(name = "status") val status: String
)
