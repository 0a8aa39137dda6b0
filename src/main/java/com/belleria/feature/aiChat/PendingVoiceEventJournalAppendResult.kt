/*
 * What append returns: the added event and the owners evicted, in eviction order.
 */
package com.belleria.feature.aiChat

data class PendingVoiceEventJournalAppendResult(
    val appended: PendingVoiceEvent,
    val evictedStreams: List<PendingVoiceStreamEviction>
)
