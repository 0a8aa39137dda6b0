package com.belleria.start

import com.belleria.feature.onboarding.OnboardingWizardGate

/**
 * The app from its launcher for a member signed in with [StandInRule.signIn] who has been through the onboarding wizard:
 * the consent and the start's dialogs (splash ad, clipboard, teen mode) are answered where they show (some are kept).
 */
fun StandInRule.openApp(): Ui {
    OnboardingWizardGate.clearPendingResumeAfterWizardFinished()
    acceptConsent()
    return reopen()
}

/**
 * From the start as a user: the privacy consent accepted, signed in (IM connected), the app reopened on its home tab with
 * the day's dialogs closed.
 */
fun StandInRule.openSignedIn(phone: String = "13800138000"): Ui {
    acceptConsent()
    signInWithIm(phone)
    return reopen()
}

/** Opens the app and accepts the privacy consent where it asks (the answer is kept for the run). */
fun acceptConsent() = Ui().apply { if ("同意" in texts()) tap("同意") }

/** The user opens the app again: the start's dialogs (splash ad, clipboard, teen mode) are closed where they show. */
fun reopen(): Ui = Ui().apply { listOf("跳过", "暂不", "不再提示").forEach { if (has(it)) tap(it) } }
