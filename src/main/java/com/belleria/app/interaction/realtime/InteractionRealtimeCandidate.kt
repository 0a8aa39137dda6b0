/*
 * Holds one action's identifier and display text alongside its continuation command.
 */
package com.belleria.app.interaction.realtime

data class InteractionRealtimeCandidate(
    val actionId: String,
    val text: String,
    val command: InteractionRealtimeContinuationCommand
)
