/*
 * Polls conversation snapshots after a send, for at most 120 s and only while the same
 * conversation stays active, stopping once no agent reply is awaited.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarConversationKey

import kotlinx.coroutines.delay

internal suspend fun AssistantWorkSidecarViewModel.beginConversationRefreshAfterSend(
    baselineRevision: Long,
    key: SidecarConversationKey,
) {
    var rev = baselineRevision
    val deadline = System.currentTimeMillis() + 120_000L
    while (System.currentTimeMillis() < deadline && activeConversationKey == key) {
        // A failed sync gives null, so the loop keeps the old revision and retries after 800 ms.
        val state = runCatching {
            syncConversationSnapshot(key, rev, false, 5_000L)
        }.getOrNull()
        if (state != null) {
            rev = state.revision
            applyConversationSnapshotUpdate(state)
            // Stop polling once no agent reply is awaited any more.
            if (!isAwaitingAgentReply) {
                return
            }
        }
        delay(800)
    }
}
