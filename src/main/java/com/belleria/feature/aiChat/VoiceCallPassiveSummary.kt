/*
 * Finishes a passive summary by delegating straight to finishPassiveSummaryDefault.
 */
package com.belleria.feature.aiChat

internal fun VoiceCallViewModel.finishPassiveSummary() {
    finishPassiveSummaryDefault()
}
