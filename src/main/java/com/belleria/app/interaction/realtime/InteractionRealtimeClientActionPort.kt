/*
 * Claims an action before it runs and records how it ended; completed and failed take the id that
 * claim returned.
 */
package com.belleria.app.interaction.realtime

internal interface InteractionRealtimeClientActionPort {
    suspend fun claim(action: InteractionRealtimeClientAction): String?

    suspend fun completed(
        action: InteractionRealtimeClientAction,
        claimId: String,
    )

    suspend fun failed(
        action: InteractionRealtimeClientAction,
        claimId: String,
        reason: String,
    )
}
