/*
 * Reacts to completed probe events for members shown in the feed. It first writes the completed
 * status into the shared status map at once. It then refreshes the statuses of all showable feed
 * members from the probe repository and merges those in as well.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState

import com.belleria.app.AppGraph
import com.belleria.app.data.model.SignalItem
import com.belleria.app.ui.explore.ExploreProbeSupport
import com.belleria.app.ui.explore.ExploreProbeTargetStatus
import com.belleria.core.im.runtime.ImEventRepository

import kotlinx.coroutines.flow.FlowCollector

internal class SignalProbeCollector(
    private val feedItems: List<SignalItem>,
    private val currentMemberId: String,
    private val probeStatusByKey: MutableState<Map<String, ExploreProbeTargetStatus>>
) : FlowCollector<ImEventRepository.ProbeCompletedEvent> {
    override suspend fun emit(event: ImEventRepository.ProbeCompletedEvent) {
        // Only member probes are handled; other probe types are ignored.
        if (event.probeType.trim() != "member") return
        val targetKey = ExploreProbeSupport.statusKey(event.probeType, event.targetId)
        // Events for members that are absent from this feed list, or not showable, are dropped.
        val isKnownMember = feedItems.any { item ->
            WatchFeedIcebreaker.canShow(item, currentMemberId) &&
                ExploreProbeSupport.memberStatusKey(item.memberId) == targetKey
        }
        if (!isKnownMember) return

        val completedStatus = ExploreProbeTargetStatus(
            status = event.status,
            taskId = event.taskId
        )
        probeStatusByKey.value = ExploreProbeSupport.mergeProbeStatusByKey(
            existing = probeStatusByKey.value,
            fetched = mapOf(targetKey to completedStatus)
        )

        // Trimmed and deduplicated ids of the members whose icebreaker can show.
        val memberIDs = feedItems
            .filter { WatchFeedIcebreaker.canShow(it, currentMemberId) }
            .map { it.memberId.trim() }
            .distinct()
        // If the fetch fails, the map keeps the status merged above.
        AppGraph.agentProbeRepository.fetchMemberProbeStatuses(memberIDs)
            .onSuccess { statuses ->
                probeStatusByKey.value = ExploreProbeSupport.mergeProbeStatusByKey(
                    existing = probeStatusByKey.value,
                    fetched = statuses
                )
            }
    }
}
