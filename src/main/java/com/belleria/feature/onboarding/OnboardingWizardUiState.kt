/*
 * Holds the wizard form as one immutable value: the step index, nickname, profile keys, four MBTI
 * letter groups and chosen interests, all blank by default.
 */
package com.belleria.feature.onboarding

data class OnboardingWizardUiState(
    val nickname: String = "",
    val step: Int = 0,
    val gender: String = "",
    val ageBucketKey: String = "",
    val avatarPresetKey: String = "",
    val identityTagKey: String = "",
    val mbtiEI: String = "",
    val mbtiSN: String = "",
    val mbtiTF: String = "",
    val mbtiJP: String = "",
    val selectedInterestKeys: Set<String> = emptySet()
)
