/*
 * Adapts a realtime client action to the canonical action pipeline: the action captured at
 * construction is looked up in the realtime registry, and the matching canonical action goes to
 * the wrapped executor, whose Result is returned as is.
 */
package com.belleria.app.ui

import com.belleria.app.interaction.realtime.InteractionRealtimeActionExecutor
import com.belleria.app.interaction.realtime.InteractionRealtimeActionRegistry
import com.belleria.app.interaction.realtime.InteractionRealtimeClientAction
import com.belleria.app.interaction.realtime.InteractionRealtimeClientActionExecutor

internal class ClientActionCanonicalExecutor(
    private val clientAction: InteractionRealtimeClientAction,
    private val canonicalActionExecutor: InteractionRealtimeActionExecutor
) : InteractionRealtimeClientActionExecutor {
    // Resolves the captured client action, not the passed one, to its canonical form.
    override suspend fun execute(action: InteractionRealtimeClientAction): Result<Unit> {
        // An unmapped action gives a failed Result naming its actionId instead of throwing.
        val canonicalAction = InteractionRealtimeActionRegistry.fromRealtime(clientAction)
            ?: return Result.failure(IllegalArgumentException("unsupported realtime client action: ${clientAction.actionId}"))
        return canonicalActionExecutor.execute(canonicalAction)
    }
}
