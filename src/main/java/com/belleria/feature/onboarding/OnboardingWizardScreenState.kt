/*
 * Holds the whole wizard screen state in one value. The defaults start in loading on the intro
 * step with fallback options, so choices exist before any server response.
 */
package com.belleria.feature.onboarding

data class OnboardingWizardScreenState(
    val form: OnboardingWizardUiState = OnboardingWizardUiState(),
    val options: OnboardingWizardOptions = OnboardingWizardFallbacks.options(),
    /** 选项加载失败时的提示 */
    val loadError: String? = null,
    /** 阻断问卷步骤的错误，与 [loadError] 区分 */
    val blockingError: String? = null,
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val shellStep: OnboardingShellStep = OnboardingShellStep.INTRO,
)
