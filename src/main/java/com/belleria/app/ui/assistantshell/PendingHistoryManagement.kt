/*
 * Holds one history task item together with one action for it as a single comparable value.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryAction
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem

internal data class PendingHistoryManagement(
    val task: AssistantWorkChatHistoryTaskItem,
    val action: AssistantWorkChatHistoryAction,
)
