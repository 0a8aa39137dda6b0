/*
 * Immutable value grouping session, stream, conversation and client identifiers with a nullable
 * resume token and two sequence counters.
 */
package com.belleria.app.interaction.realtime

data class InteractionRealtimeBinding(
    val sessionId: String,
    val interactionStreamId: String,
    val conversationId: String,
    val clientInstanceId: String,
    val connectionEpoch: String,
    val resumeToken: String?,
    val latestSequence: Long,
    val acknowledgedSequence: Long
)
