/*
 * The immutable record for one realtime message: event type, identifiers, timestamp, optional
 * turn, plan, generation and sequence fields, and a payload map.
 */
package com.belleria.app.interaction.realtime

data class InteractionRealtimeEnvelope(
    val type: String,
    val eventId: String,
    val timestampMs: Long,
    val conversationId: String,
    val clientInstanceId: String,
    val connectionEpoch: String,
    val turnId: String?,
    val responsePlanId: String?,
    val outputGeneration: Long?,
    val serverSequence: Long?,
    val payload: Map<String, Any?>,
    val providerTurnUpdate: ProviderTurnUpdate? = null
)
