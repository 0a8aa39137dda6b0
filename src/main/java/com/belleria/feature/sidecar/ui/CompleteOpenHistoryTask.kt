/*
 * Opens a history task: the execution profile reload runs alongside the snapshot request, and a
 * generation check drops the result if another open started meanwhile. Otherwise it applies the
 * snapshot, clears the opening state, may sync once more, and finally awaits the reload.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.control.SidecarControlChannel
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.SidecarConversationKey

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun AssistantWorkSidecarViewModel.completeOpenHistoryTask(
    scope: CoroutineScope,
    channel: SidecarControlChannel,
    key: SidecarConversationKey,
    startGeneration: Long,
    item: AssistantWorkChatHistoryTaskItem,
    readOnlySnapshot: Boolean,
) {
    val executionProfileJob = scope.async { reloadExecutionProfileIfCurrent(readOnlySnapshot, startGeneration, key) }
    val snapshot = channel.requestConversationSnapshotAndWait(key, 0L, false, 30_000L)
    // The generation moved on, so this snapshot is stale and the profile job is cancelled.
    if (startGeneration != openHistoryTaskGeneration) {
        executionProfileJob.cancel()
        return
    }
    applyHistoryConversationSnapshot(snapshot, item)
    _isOpeningHistoryConversation.value = false
    _openingHistoryConversationTitle.value = null
    _openingHistoryTaskId.value = null

    // Without a source state token, sync the conversation once more.
    if (!readOnlySnapshot && snapshot.sourceStateToken.isEmpty()) {
        // Starts from the revision already held, else the fetched one.
        val baseline = conversationSnapshot?.revision ?: snapshot.revision
        val updated = runCatching {
            syncConversationSnapshot(key, baseline, true, 30_000L)
        }.getOrNull()
        if (updated != null) applyConversationSnapshotUpdate(updated)
    }
    executionProfileJob.await()
}
