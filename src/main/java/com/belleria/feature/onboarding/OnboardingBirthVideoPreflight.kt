/*
 * Abstracts pipeline warmup and a suspending readiness check returning success.
 */
package com.belleria.feature.onboarding

interface OnboardingBirthVideoPreflight {
    fun warmupPipeline()

    suspend fun awaitPipelineReady(): Boolean
}
