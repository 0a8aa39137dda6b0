/*
 * Sealed set of bubble speech events, so a when over Displayed and Cancelled needs no else branch.
 */
package com.belleria.app.ui.orb

sealed interface FloatingIPBubbleSpeechEvent {
    data class Displayed(
        val intent: FloatingIPBubbleSpeechIntent,
    ) : FloatingIPBubbleSpeechEvent

    data class Cancelled(
        val announcementId: String,
        val reason: FloatingIPBubbleSpeechCancelReason,
        val connectionGeneration: Long,
    ) : FloatingIPBubbleSpeechEvent
}
