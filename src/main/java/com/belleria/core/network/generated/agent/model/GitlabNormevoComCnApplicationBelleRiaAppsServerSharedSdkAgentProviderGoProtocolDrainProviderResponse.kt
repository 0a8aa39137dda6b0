/*
 * Moshi decodes this reply; accepted is required, while deadline and status stay null when absent,
 * and deadline is kept as a raw string.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolDrainProviderResponse(
    @Json(name = "accepted") val accepted: Boolean,
    @Json(name = "deadline") val deadline: String? = null,
    @Json(name = "status") val status: String? = null
)
