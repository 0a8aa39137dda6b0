/*
 * Moshi data class for the draft in a wizard status response, with each property read from its
 * @Json key.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only interestKeys may be null; the five other strings are non-null and have no default, so Moshi
 * parsing fails when one is missing.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardStatusResponseDraft(

      @Json(name = "ageBucket") val ageBucket: String,
      @Json(name = "avatarPresetKey") val avatarPresetKey: String,
      @Json(name = "gender") val gender: String,
      @Json(name = "identityTagKey") val identityTagKey: String,
      @Json(name = "interestKeys") val interestKeys: List<String>?,
      @Json(name = "mbti") val mbti: String
      )
