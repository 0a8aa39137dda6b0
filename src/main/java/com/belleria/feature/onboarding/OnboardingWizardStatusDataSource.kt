/*
 * Declares a suspending source that returns the wizard status wrapped in a Result.
 */
package com.belleria.feature.onboarding

interface OnboardingWizardStatusDataSource {
    suspend fun fetchStatus(): Result<OnboardingWizardStatus>
}
