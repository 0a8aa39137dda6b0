/*
 * Maps each emitted task list to only its running tasks, most recently updated first; an empty
 * list stays empty.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<List<AssistantWorkChatHistoryTaskItem>>.runningTasksSorted(): Flow<List<AssistantWorkChatHistoryTaskItem>> {
    return map { tasks ->
        tasks.filter { task -> task.isRunning }.sortedByDescending { task -> task.updatedAtUnixMs }
    }
}
