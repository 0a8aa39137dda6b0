/*
 * Moshi maps this request body of four non-null fields: the integer counts activeSessions and
 * sessionCapacity, plus the providerID and status strings.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolHeartbeatProviderRequest(
    @Json(name = "activeSessions") val activeSessions: Int,
    @Json(name = "providerID") val providerID: String,
    @Json(name = "sessionCapacity") val sessionCapacity: Int,
    @Json(name = "status") val status: String
)
