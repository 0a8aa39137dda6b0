/*
 * Callable object that forwards each invocation to the view model's dismissBlockingError, so it
 * can be passed as a () -> Unit callback.
 */
package com.belleria.feature.onboarding.ui

import com.belleria.feature.onboarding.OnboardingWizardViewModel

private class DismissBlockingErrorReference(
    private val viewModel: OnboardingWizardViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissBlockingError()
    }
}
