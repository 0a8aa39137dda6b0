/*
 * Onboarding draft payload sent by the client, serialized by Moshi under JSON keys that match the
 * property names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * None of the six fields has a default, so each must be supplied; interestKeys may still be an
 * empty list.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardDraftRequest(
    @param:Json(name = "ageBucket") val ageBucket: String,
    @param:Json(name = "avatarPresetKey") val avatarPresetKey: String,
    @param:Json(name = "gender") val gender: String,
    @param:Json(name = "identityTagKey") val identityTagKey: String,
    @param:Json(name = "interestKeys") val interestKeys: List<String>,
    @param:Json(name = "mbti") val mbti: String,
)
