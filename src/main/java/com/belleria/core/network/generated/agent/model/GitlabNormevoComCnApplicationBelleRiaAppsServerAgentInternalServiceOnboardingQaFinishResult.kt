/*
 * Holds the onboarding QA finish result from JSON via Moshi: a non-null list of the dimension
 * entries defined alongside, plus a tagline string.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaFinishResult(
    @Json(name = "dimensions")
    val dimensions: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaFinishDimension>,
    @Json(name = "tagline")
    val tagline: String,
)
