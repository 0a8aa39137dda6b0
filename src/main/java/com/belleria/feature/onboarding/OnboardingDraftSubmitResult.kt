package com.belleria.feature.onboarding

/** Draft 提交结果 */
data class OnboardingDraftSubmitResult(
    val ok: Boolean,
    val ignored: Boolean,
)
