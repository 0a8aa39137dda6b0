/*
 * Moshi maps a JSON object onto these fields; the first three are required, while quickReplies may
 * be absent or null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaStartResult(
    @Json(name = "openingText") val openingText: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "totalDims") val totalDims: Int,
    @Json(name = "quickReplies") val quickReplies: List<String>? = null,
)
