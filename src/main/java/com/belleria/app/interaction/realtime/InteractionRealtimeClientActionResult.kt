/*
 * Coordinator outcomes: Ignored when checks or claim fail; Completed or Failed, with reason, after
 * the executor runs.
 */
package com.belleria.app.interaction.realtime

internal sealed interface InteractionRealtimeClientActionResult {
    data object Completed : InteractionRealtimeClientActionResult

    data class Failed(
        val reason: String,
    ) : InteractionRealtimeClientActionResult

    data object Ignored : InteractionRealtimeClientActionResult
}
