/*
 * Loads a circle activity page by calling loadCircleActivityPage with append fixed to false. All
 * other arguments pass through unchanged, so the mutex and tab state are shared with the appending
 * variant.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.sync.Mutex

/**
 * Returns whatever loadCircleActivityPage returns, after suspending for the whole load.
 */
internal suspend fun loadCircleActivityPageFalse(
    managedGroupId: String,
    circleActivityLoadMutex: Mutex,
    activityTabState: MutableState<CircleActivityTabState>,
    loadCircleActivities: suspend (String, Int, Int) -> CircleActivityPageResult
) = loadCircleActivityPage(
    managedGroupId = managedGroupId,
    circleActivityLoadMutex = circleActivityLoadMutex,
    activityTabState = activityTabState,
    loadCircleActivities = loadCircleActivities,
    append = false
)
