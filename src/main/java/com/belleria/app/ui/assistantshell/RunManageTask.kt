/*
 * Suspends while the callback applies an action to one task; its Boolean success result is
 * dropped, so callers see no outcome.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryAction
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem

internal suspend fun runManageTask(
    onManageTask: suspend (AssistantWorkChatHistoryTaskItem, AssistantWorkChatHistoryAction) -> Boolean,
    task: AssistantWorkChatHistoryTaskItem,
    action: AssistantWorkChatHistoryAction,
) {
    onManageTask(task, action)
}
