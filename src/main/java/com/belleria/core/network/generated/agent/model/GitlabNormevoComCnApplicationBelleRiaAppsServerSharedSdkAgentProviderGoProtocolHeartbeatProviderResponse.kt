/*
 * Moshi maps a heartbeat reply: accepted has no default and cannot be null, while status defaults
 * to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolHeartbeatProviderResponse(
    @Json(name = "accepted") val accepted: Boolean,
    @Json(name = "status") val status: String? = null,
)
