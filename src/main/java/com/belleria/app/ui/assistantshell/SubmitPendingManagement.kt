/*
 * Submits a pending history action, then resets the submitting flag and, on success, clears it.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.runtime.MutableState

import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryAction
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem

internal suspend fun submitPendingManagement(
    onManageTask: suspend (AssistantWorkChatHistoryTaskItem, AssistantWorkChatHistoryAction) -> Boolean,
    pending: PendingHistoryManagement,
    managementSubmitting: MutableState<Boolean>,
    pendingManagement: MutableState<PendingHistoryManagement?>,
) {
    val succeeded = onManageTask(pending.task, pending.action)
    managementSubmitting.value = false
    // Clears only if the state still equals this request, so a pending entry chosen while
    // suspended survives; failure keeps it too.
    if (succeeded && pendingManagement.value == pending) {
        pendingManagement.value = null
    }
}
