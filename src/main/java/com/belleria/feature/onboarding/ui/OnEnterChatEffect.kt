/*
 * Dispatches a wizard effect to its UI callback. EnterChat invokes onEnterChat.
 */
package com.belleria.feature.onboarding.ui

import com.belleria.feature.onboarding.OnboardingWizardEffect

private suspend fun onEnterChatEffect(effect: OnboardingWizardEffect, onEnterChat: () -> Unit) {
    when (effect) {
        OnboardingWizardEffect.EnterChat -> onEnterChat()
    }
}
