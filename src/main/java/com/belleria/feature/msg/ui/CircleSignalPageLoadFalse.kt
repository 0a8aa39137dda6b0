/*
 * Loads a circle signal page by calling loadCircleSignalPage with append fixed to false. The group
 * id, mutex, tab state and loader pass through unchanged, so the mutex guards both this and the
 * appending variant.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState
import com.belleria.feature.msg.CircleSignalListLoadResult
import kotlinx.coroutines.sync.Mutex

/**
 * Returns whatever loadCircleSignalPage returns, after suspending for the whole load.
 */
internal suspend fun loadCircleSignalPageFalse(
    managedGroupId: String,
    circleSignalLoadMutex: Mutex,
    signalTabState: MutableState<CircleSignalTabState>,
    loadCircleSignals: suspend (String, Int, Int) -> CircleSignalListLoadResult
) = loadCircleSignalPage(
    managedGroupId = managedGroupId,
    circleSignalLoadMutex = circleSignalLoadMutex,
    signalTabState = signalTabState,
    loadCircleSignals = loadCircleSignals,
    append = false
)
