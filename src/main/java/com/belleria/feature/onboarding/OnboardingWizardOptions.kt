/*
 * Holds every wizard option list. The repository fills it with each option list sorted ascending
 * by sort.
 */
package com.belleria.feature.onboarding

data class OnboardingWizardOptions(
    val ageBuckets: List<OnboardingWizardOption>,
    val avatarPresets: List<OnboardingWizardOption>,
    val interests: List<OnboardingWizardOption>,
    val minInterests: Int,
    val tags: List<OnboardingWizardOption>,
    val validMbtiTypes: List<String>,
)
