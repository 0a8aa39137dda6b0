/*
 * Reports, at most once per activity object id, that a qualifying activity detail stayed visible.
 * It checks the selected detail, waits three seconds and rechecks the latest detail. It then posts
 * a context event, and on a true bubble result records the prompt key and sends shown feedback.
 */
package com.belleria.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.app.AppGraph
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import kotlinx.coroutines.delay

internal suspend fun reportActivityGuideContext(
    normalizedActivityId: String,
    latestActivityDetail: State<GoPlayActivityDetailDto?>,
    selectedActivityDetail: State<GoPlayActivityDetailDto?>,
    lastActivityContextEventPromptKey: MutableState<String?>,
) {
    val initialDetail = selectedActivityDetail.value ?: return
    val fallbackActivityId = normalizedActivityId.trim()
    if (!shouldReportGoPlayActivityGuideContextEvent(initialDetail, fallbackActivityId)) return
    val initialObjectId = goPlayActivityContextObjectId(initialDetail, fallbackActivityId)
    val promptKey = "activity_guide:$initialObjectId"
    // The key looks like activity_guide:42, and a matching stored key means this object was
    // already handled.
    if (lastActivityContextEventPromptKey.value == promptKey) return

    // Only report once the detail has stayed visible for a while.
    delay(3000L)
    // The latest detail must keep the same object id and still qualify, or the wait ends without
    // reporting.
    val detail = latestActivityDetail.value ?: return
    val objectId = goPlayActivityContextObjectId(detail, fallbackActivityId)
    if (
        objectId != initialObjectId ||
        !shouldReportGoPlayActivityGuideContextEvent(detail, fallbackActivityId)
    ) return

    val agentRepository = AgentRepository
    val baseUrl = AppGraph.getAgentRuntimeBaseUrl()
    val request = buildGoPlayActivityDetailContextEvent(
        detail = detail,
        fallbackActivityId = fallbackActivityId,
        visibleDurationMs = 3000L,
    )
    // A failed or null event response ends the call silently.
    val response = agentRepository.postContextEvent(baseUrl, event = request).getOrNull() ?: return
    if (presentGoPlayActivityGuideBubble(response, detail, fallbackActivityId)) {
        // This is set only after a true result, so failed attempts stay eligible to run again.
        lastActivityContextEventPromptKey.value = promptKey
        val feedback = buildGoPlayActivityDetailContextFeedback(
            contextEventResponse = response,
            detail = detail,
            fallbackActivityId = fallbackActivityId,
            action = "shown",
        )
        agentRepository.postContextFeedback(AppGraph.getAgentRuntimeBaseUrl(), feedback = feedback)
    }
}
