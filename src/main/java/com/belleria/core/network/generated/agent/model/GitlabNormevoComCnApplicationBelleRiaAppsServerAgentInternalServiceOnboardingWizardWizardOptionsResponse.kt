/*
 * Describes the choices an onboarding wizard offers: four option lists sharing one item type, a
 * plain list of allowed mbti strings, and an interest minimum.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * minInterests is a plain count; this class never checks it against interests or a draft's
 * interestKeys.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardOptionsResponse(
    @Json(name = "ageBuckets")
    val ageBuckets: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardOptionItem>,
    @Json(name = "avatarPresets")
    val avatarPresets: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardOptionItem>,
    @Json(name = "interests")
    val interests: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardOptionItem>,
    @Json(name = "minInterests")
    val minInterests: Int,
    @Json(name = "tags")
    val tags: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardOptionItem>,
    @Json(name = "validMbtiTypes")
    val validMbtiTypes: List<String>,
)
