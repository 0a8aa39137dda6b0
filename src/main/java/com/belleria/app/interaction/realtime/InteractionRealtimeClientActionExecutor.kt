/*
 * Performs one action's effect, returning success or failure as a Result.
 */
package com.belleria.app.interaction.realtime

internal fun interface InteractionRealtimeClientActionExecutor {
    suspend fun execute(action: InteractionRealtimeClientAction): Result<Unit>
}
