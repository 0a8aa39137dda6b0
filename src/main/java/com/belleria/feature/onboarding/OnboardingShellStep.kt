/*
 * Orders the shell guide steps; index mirrors ordinal.
 */
package com.belleria.feature.onboarding

/** 引导壳步骤顺序 */
enum class OnboardingShellStep {
    INTRO,
    READY,
    ;

    val index: Int get() = ordinal

    /**
     * Past the last entry it returns READY, so READY.next() is READY.
     */
    fun next(): OnboardingShellStep =
        entries.getOrElse(index + 1) { READY }
}
