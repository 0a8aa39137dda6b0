/*
 * Forwards each realtime event collected from a flow to the runtime's event handler; each emission
 * suspends until that event is handled, so events are processed one at a time in order.
 */
package com.belleria.app.interaction.realtime

import kotlinx.coroutines.flow.FlowCollector

internal class EventFlowCollector(
    private val runtime: InteractionRealtimeRuntime,
) : FlowCollector<InteractionRealtimeEvent> {
    override suspend fun emit(value: InteractionRealtimeEvent) {
        runtime.handleEvent(value)
    }
}
