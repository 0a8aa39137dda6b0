/*
 * Moshi maps this request body; providerID is required, while reason defaults to null when
 * omitted.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolDrainProviderRequest(
    @Json(name = "providerID") val providerID: String,
    @Json(name = "reason") val reason: String? = null
)
