/*
 * Fetched wizard status; fetchStatus trims preferredDisplayName and turns a blank one into null.
 */
package com.belleria.feature.onboarding

data class OnboardingWizardStatus(
    val completed: Boolean,
    val wizardStatus: WizardStatus,
    val draft: OnboardingWizardDraft?,
    /** 展示用昵称 */
    val preferredDisplayName: String? = null,
)
