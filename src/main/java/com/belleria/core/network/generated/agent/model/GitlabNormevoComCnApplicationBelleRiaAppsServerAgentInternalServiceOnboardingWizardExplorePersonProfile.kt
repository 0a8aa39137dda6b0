/*
 * One person profile from the onboarding explore data, decoded by Moshi.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only identityTag is optional and is null when absent; the other four keys are required.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardExplorePersonProfile(
    @param:Json(name = "age") val age: String,
    @param:Json(name = "interests") val interests: List<String>,
    @param:Json(name = "mbti") val mbti: String,
    @param:Json(name = "sex") val sex: String,
    @param:Json(name = "identityTag") val identityTag: String? = null,
)
