/*
 * Contract for running a canonical realtime action, with the outcome returned as a Result.
 */
package com.belleria.app.interaction.realtime

internal interface InteractionRealtimeActionExecutor {
    fun execute(action: InteractionRealtimeCanonicalAction): Result<Unit>
}
