/*
 * Debounces an active flag: it reports true only after active calls have spanned confirmDelayMs,
 * and any inactive call clears both the start time and the confirmation.
 */
package com.belleria.app.repo

class ExternalAudioDebounceGate(
    private val confirmDelayMs: Long = 400L
) {
    private var candidateStartedAtMs: Long? = null
    private var confirmedActive = false

    fun update(active: Boolean, nowMs: Long = System.currentTimeMillis()): Boolean {
        if (!active) {
            candidateStartedAtMs = null
            confirmedActive = false
            return false
        }
        val start = candidateStartedAtMs
        if (start == null) {
            candidateStartedAtMs = nowMs
            return confirmedActive
        }
        // With a first active call at 0, a call at 400 confirms; confirmation then holds until
        // inactive.
        if (nowMs - start >= confirmDelayMs) {
            confirmedActive = true
        }
        return confirmedActive
    }
}
