/*
 * Runs a client action only after it passes its own checks and the port grants a claim, then
 * reports the executor's outcome to the port under that claim id and maps it to a result.
 */
package com.belleria.app.interaction.realtime

import com.belleria.core.common.interaction.InteractionGenerationScope

internal class InteractionRealtimeClientActionCoordinator(
    private val port: InteractionRealtimeClientActionPort,
    private val executor: InteractionRealtimeClientActionExecutor,
) {
    suspend fun execute(
        action: InteractionRealtimeClientAction,
        currentGeneration: Long,
        currentPageBindingHash: String,
        currentScope: InteractionGenerationScope = action.generationScope,
    ): InteractionRealtimeClientActionResult {
        if (!action.canExecute(currentScope, currentGeneration, currentPageBindingHash)) {
            return InteractionRealtimeClientActionResult.Ignored
        }
        // A null claim means the action is ignored; the executor and the rest of the port are not
        // called.
        val claimId = port.claim(action) ?: return InteractionRealtimeClientActionResult.Ignored
        executor.execute(action).fold(
            onSuccess = {
                port.completed(action, claimId)
                return InteractionRealtimeClientActionResult.Completed
            },
            onFailure = { error ->
                val reason = error.message.orEmpty().ifBlank { "CLIENT_ACTION_FAILED" }
                port.failed(action, claimId, reason)
                return InteractionRealtimeClientActionResult.Failed(reason)
            },
        )
    }
}
