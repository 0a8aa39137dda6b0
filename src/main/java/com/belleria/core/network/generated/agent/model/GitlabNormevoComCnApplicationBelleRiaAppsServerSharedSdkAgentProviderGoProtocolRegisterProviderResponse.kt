/*
 * Holds the reply to a provider registration, with each field's JSON key set through Moshi's @Json
 * annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * heartbeatSeconds and leaseTTLSeconds are nullable and default to null, so a reply may carry
 * neither timing value.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolRegisterProviderResponse(
    @Json(name = "protocolVersion") val protocolVersion: String,
    @Json(name = "providerID") val providerID: String,
    @Json(name = "serviceName") val serviceName: String,
    @Json(name = "heartbeatSeconds") val heartbeatSeconds: Int? = null,
    @Json(name = "leaseTTLSeconds") val leaseTTLSeconds: Int? = null,
)
