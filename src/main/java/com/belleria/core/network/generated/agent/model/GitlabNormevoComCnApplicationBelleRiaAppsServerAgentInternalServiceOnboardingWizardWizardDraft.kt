/*
 * Models the onboarding wizard draft as Moshi-mapped JSON, with each @Json key fixing the wire
 * name apart from the property name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * No field has a default, so callers must supply all six.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardDraft(
    @Json(name = "ageBucket")
    val ageBucket: String,
    @Json(name = "avatarPresetKey")
    val avatarPresetKey: String,
    @Json(name = "gender")
    val gender: String,
    @Json(name = "identityTagKey")
    val identityTagKey: String,
    @Json(name = "interestKeys")
    val interestKeys: List<String>,
    @Json(name = "mbti")
    val mbti: String,
)
