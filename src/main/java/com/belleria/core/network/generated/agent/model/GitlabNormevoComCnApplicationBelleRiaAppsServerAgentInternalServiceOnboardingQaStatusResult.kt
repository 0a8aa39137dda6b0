/*
 * Moshi maps a JSON object onto four required fields: two integers, one boolean and a status
 * string.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaStatusResult(
    @Json(name = "progress") val progress: Int,
    @Json(name = "shouldShow") val shouldShow: Boolean,
    @Json(name = "status") val status: String,
    @Json(name = "totalDims") val totalDims: Int,
)
