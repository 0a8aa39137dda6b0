package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The URL that the provider's objectRef resolves to.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolResolveProviderMediaResponse(
    @Json(name = "url") val url: String,
)
