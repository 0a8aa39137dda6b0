package com.belleria.start

import com.belleria.feature.onboarding.OnboardingWizardGate

/**
 * The app from its launcher for a member signed in with [StandInRule.signIn] who has been through the onboarding wizard:
 * the consent and the start's dialogs (splash ad, clipboard, teen mode) are answered where they show (some are kept).
 */
fun StandInRule.openApp(): Ui {
    OnboardingWizardGate.clearPendingResumeAfterWizardFinished()
    Ui().apply { if (has("同意")) tap("同意") }
    return Ui().apply { listOf("跳过", "暂不", "不再提示").forEach { if (has(it)) tap(it) } }
}
