/*
 * Moshi maps this class to a JSON object with six required keys, each named like its property.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardCompleteRequest(
    @Json(name = "ageBucket") val ageBucket: String,
    @Json(name = "avatarPresetKey") val avatarPresetKey: String,
    @Json(name = "gender") val gender: String,
    @Json(name = "identityTagKey") val identityTagKey: String,
    @Json(name = "interestKeys") val interestKeys: List<String>,
    @Json(name = "mbti") val mbti: String,
)
