/*
 * Journal counters at one moment; EMPTY matches a new or cleared journal.
 */
package com.belleria.feature.aiChat

data class PendingVoiceEventJournalSnapshot(
    val eventCount: Int,
    val pcmBytes: Int,
    val streamCount: Int,
    val controlEventCount: Int
) {
    companion object {
        val EMPTY = PendingVoiceEventJournalSnapshot(0, 0, 0, 0)
    }
}
