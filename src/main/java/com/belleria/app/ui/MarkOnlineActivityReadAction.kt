/*
 * Marks an online activity read, then refreshes the unread badge; exceptions are swallowed, and a
 * failed markRead skips the refresh.
 */
package com.belleria.app.ui

import com.belleria.app.AppGraph
import kotlinx.coroutines.CoroutineScope

internal class MarkOnlineActivityReadAction(
    private val onlineActivityId: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            AppGraph.onlineActivityRepository.markRead(onlineActivityId)
            AppGraph.onlineActivityRepository.refreshUnreadBadge()
        }
    }
}
