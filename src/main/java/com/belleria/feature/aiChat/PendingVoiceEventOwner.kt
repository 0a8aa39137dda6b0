/*
 * Unit of eviction: one stream, or, with a null stream, one round's streamless events.
 */
package com.belleria.feature.aiChat

internal data class PendingVoiceEventOwner(
    val streamId: String?,
    val roundId: Long
)
