/*
 * Pairs an object reference with a provider ID as a Moshi-mapped request body, and both fields are
 * required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolResolveProviderMediaRequest(
    @Json(name = "objectRef") val objectRef: String,
    @Json(name = "providerID") val providerID: String,
)
