/*
 * Refreshes the explore screen's probe statuses when a probe completes: an event matching a shown
 * card triggers one fetch for every shown card, and the result replaces the whole status map.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableState
import com.belleria.app.AppGraph
import com.belleria.core.im.runtime.ImEventRepository
import kotlinx.coroutines.flow.FlowCollector

private class ProbeStatusCollector(
    private val cardsDelegate: MutableState<List<ExploreVortexResultCard>>,
    private val probeStatusByKeyDelegate: MutableState<Map<String, ExploreProbeTargetStatus>>,
) : FlowCollector<ImEventRepository.ProbeCompletedEvent> {
    override suspend fun emit(value: ImEventRepository.ProbeCompletedEvent) {
        val cards = cardsDelegate.value
        // With no cards there is nothing to match, so the event is ignored without a fetch.
        if (cards.isEmpty()) {
            return
        }
        // Refresh statuses only when the completed probe targets one of the shown cards.
        val matched = cards.any {
            // Cards with no status key never match.
            val cardKey = ExploreProbeSupport.statusKey(it)
            cardKey != null && cardKey == ExploreProbeSupport.statusKey(value.probeType, value.targetId)
        }
        if (!matched) {
            return
        }
        val repo = AppGraph.agentProbeRepository
        val result = repo.fetchExploreProbeStatuses(cardsDelegate.value)
        // On failure the previous statuses stay as they are.
        result.onSuccess { statuses ->
            probeStatusByKeyDelegate.value = statuses
        }
    }
}
