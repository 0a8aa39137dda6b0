/*
 * Passes each throwable from a voice media failure flow to the runtime's failure handler,
 * suspending until it has been handled.
 */
package com.belleria.app.interaction.realtime

import kotlinx.coroutines.flow.FlowCollector

internal class VoiceMediaFailureCollector(
    private val runtime: InteractionRealtimeRuntime,
) : FlowCollector<Throwable> {
    override suspend fun emit(value: Throwable) {
        runtime.handleVoiceMediaFailure(value)
    }
}
