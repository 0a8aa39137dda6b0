/*
 * Feeds each batch of realtime client actions to the app's realtime runtime in list order. Each
 * action is paired with a ClientActionCanonicalExecutor built for that same action, so the runtime
 * can run it through the canonical executor.
 */
package com.belleria.app.ui

import com.belleria.app.AppGraph
import com.belleria.app.interaction.realtime.InteractionRealtimeActionExecutor
import com.belleria.app.interaction.realtime.InteractionRealtimeClientAction
import kotlinx.coroutines.flow.FlowCollector

internal class RealtimeActionFlowCollector(
    private val canonicalActionExecutor: InteractionRealtimeActionExecutor
) : FlowCollector<List<InteractionRealtimeClientAction>> {
    override suspend fun emit(actions: List<InteractionRealtimeClientAction>) {
        actions.forEach { action ->
            AppGraph.interactionRealtimeRuntime
                .executeClientAction(action, ClientActionCanonicalExecutor(action, canonicalActionExecutor))
        }
    }
}
