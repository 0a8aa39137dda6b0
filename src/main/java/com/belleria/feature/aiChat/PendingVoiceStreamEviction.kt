/*
 * Records what one eviction removed: its owner, event count and PCM bytes.
 */
package com.belleria.feature.aiChat

data class PendingVoiceStreamEviction(
    val streamId: String?,
    val roundId: Long,
    val eventCount: Int,
    val pcmBytes: Int
)
