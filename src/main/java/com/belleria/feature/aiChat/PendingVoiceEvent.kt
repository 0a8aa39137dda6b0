/*
 * Wraps a socket event with its sequence, stream id, round id and byte size.
 */
package com.belleria.feature.aiChat

data class PendingVoiceEvent(
    val sequence: Long,
    val event: VoiceCallSocketEvent,
    val streamId: String?,
    val roundId: Long,
    val byteSize: Int
)
