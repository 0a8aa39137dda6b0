/*
 * Supplies the agent with context for one activity detail page. The hint is fixed and derived only
 * from the normalized id. On request, it builds a snapshot from whichever activity detail the
 * observed Compose state holds at that moment.
 */
package com.belleria.app.ui

import androidx.compose.runtime.State
import com.belleria.app.context.AgentContextHint
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotProvider
import com.belleria.app.context.AgentContextSnapshotRequest
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto

internal class ActivityContextSnapshotProvider(
    private val normalizedActivityId: String,
    private val latestActivityDetail: State<GoPlayActivityDetailDto?>,
) : AgentContextSnapshotProvider {
    /**
     * For id 42 this yields route goplay/detail/42 and scope key activity:42, whether or not
     * details have loaded.
     */
    override fun currentHint(): AgentContextHint {
        return AgentContextHint(
            pageType = "activity_detail",
            route = "goplay/detail/$normalizedActivityId",
            scopeKey = "activity:$normalizedActivityId",
            primaryObjectType = "activity",
            primaryObjectId = normalizedActivityId,
        )
    }

    override suspend fun captureSnapshot(request: AgentContextSnapshotRequest): AgentContextSnapshot? {
        val value = latestActivityDetail.value ?: return null
        return buildGoPlayActivityContextSnapshot(
            request = request,
            detail = value,
            fallbackActivityId = normalizedActivityId,
        )
    }
}
