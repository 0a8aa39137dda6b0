/*
 * Waits for the conversation to show as unarchived while its restore request is still current.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarConversationArchiveState
import com.belleria.feature.sidecar.domain.SidecarConversationKey

import kotlinx.coroutines.flow.first

private suspend fun AssistantWorkSidecarViewModel.unarchivedConversationState(
    generation: Long,
    conversation: SidecarConversationKey,
    workstationId: String
): SidecarConversationArchiveState? {
    // The other fields are checked only when a state is emitted, so a newer generation or a switch
    // keeps this waiting.
    return conversationArchiveState.first { state ->
        state?.archived == false &&
            generation == restoreConversationGeneration &&
            activeConversationKey == conversation &&
            selectedWorkstationId.value == workstationId
    }
}
