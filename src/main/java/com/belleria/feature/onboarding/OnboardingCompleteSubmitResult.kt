package com.belleria.feature.onboarding

/** 首次建档完成提交结果 */
data class OnboardingCompleteSubmitResult(
    val ok: Boolean,
    val proactivePending: Boolean,
)
