/*
 * Implements the birth-video preflight by forwarding both warmup and the suspending readiness
 * check to OnboardingAgentPreflight.
 */
package com.belleria.feature.onboarding

import com.belleria.core.im.runtime.OnboardingAgentPreflight

internal object DefaultOnboardingBirthVideoPreflight : OnboardingBirthVideoPreflight {
    override fun warmupPipeline() = OnboardingAgentPreflight.warmupPipeline()

    override suspend fun awaitPipelineReady(): Boolean =
        OnboardingAgentPreflight.awaitPipelineReady()
}
