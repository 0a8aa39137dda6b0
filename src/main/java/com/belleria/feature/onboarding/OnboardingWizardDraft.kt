/*
 * Holds the finished onboarding answers, with interests as a list of keys.
 */
package com.belleria.feature.onboarding

data class OnboardingWizardDraft(
    val gender: String,
    val ageBucketKey: String,
    val avatarPresetKey: String,
    val identityTagKey: String,
    val mbti: String,
    val interestKeys: List<String>
)
