/*
 * Holds one onboarding QA finish dimension from JSON via Moshi: a key, display text and one-line
 * summary, all non-null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaFinishDimension(
    @Json(name = "display")
    val display: String,
    @Json(name = "key")
    val key: String,
    @Json(name = "oneLiner")
    val oneLiner: String,
)
