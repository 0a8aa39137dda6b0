/*
 * Moshi maps a JSON object with one required boolean key, ok.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaSkipResult(
    @Json(name = "ok") val ok: Boolean,
)
