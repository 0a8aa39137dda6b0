/*
 * Reloads the turn-start execution profile only for editable snapshots whose open-history
 * generation is still current; otherwise does nothing.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarConversationKey

internal suspend fun AssistantWorkSidecarViewModel.reloadExecutionProfileIfCurrent(
    readOnlySnapshot: Boolean,
    startGeneration: Long,
    key: SidecarConversationKey,
) {
    if (readOnlySnapshot || startGeneration != openHistoryTaskGeneration) return
    reloadTurnStartExecutionProfile(key, false)
}
