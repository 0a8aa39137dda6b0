/*
 * Models the realtime connection as four states. Only Ready carries a binding, and only Failed
 * carries an error.
 */
package com.belleria.app.interaction.realtime

sealed interface InteractionRealtimeConnectionState {
    data object Disconnected : InteractionRealtimeConnectionState

    data object Connecting : InteractionRealtimeConnectionState

    data class Ready(
        val binding: InteractionRealtimeBinding,
    ) : InteractionRealtimeConnectionState

    data class Failed(
        val error: Throwable,
    ) : InteractionRealtimeConnectionState
}
