/*
 * The wizard's one-off effects; EnterChat is the only case declared.
 */
package com.belleria.feature.onboarding

sealed interface OnboardingWizardEffect {
    data object EnterChat : OnboardingWizardEffect
}
