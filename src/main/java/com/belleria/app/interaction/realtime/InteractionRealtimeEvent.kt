/*
 * A realtime stream item is either a parsed envelope or a termination record with connection id,
 * epoch, cause and a client-initiated flag.
 */
package com.belleria.app.interaction.realtime

sealed interface InteractionRealtimeEvent {
    data class Json(
        val envelope: InteractionRealtimeEnvelope
    ) : InteractionRealtimeEvent

    data class Terminated(
        val connectionId: Long,
        val connectionEpoch: String?,
        val cause: Throwable?,
        val initiatedByClient: Boolean
    ) : InteractionRealtimeEvent
}
