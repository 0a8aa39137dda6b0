/*
 * Looks up an in-progress online activity by id through the app-wide repository, turning any
 * thrown exception into null so callers treat failure as absence.
 */
package com.belleria.app.ui

import com.belleria.app.AppGraph
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem
import kotlinx.coroutines.CoroutineScope

internal class FindInProgressOnlineActivityAction(
    private val onlineActivityId: String
) {
    suspend operator fun invoke(scope: CoroutineScope): OnlineActivityItem? {
        return runCatching {
            AppGraph.onlineActivityRepository.findInProgressById(onlineActivityId)
        }.getOrNull()
    }
}
