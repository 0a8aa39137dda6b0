package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.AssistantWorkChatChromeDisplay
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry

/** Delegates to [AssistantWorkChatChromeDisplay]. */
internal fun isSessionContextLocked(
    sessionId: String?,
    timelineEntries: List<SidecarTimelineEntry>,
    chatReady: Boolean,
): Boolean = AssistantWorkChatChromeDisplay.isSessionContextLocked(
    sessionId,
    timelineEntries.isNotEmpty(),
    chatReady,
)
