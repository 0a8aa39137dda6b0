package com.belleria.app.ui

import com.belleria.app.AppGraph
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem

/** Marks the item read and refreshes the unread badge; failures are ignored. */
internal class MarkOnlineActivityRead(private val item: OnlineActivityItem) {
    suspend operator fun invoke() {
        // Any exception from either call is dropped.
        runCatching {
            AppGraph.onlineActivityRepository.markRead(item.onlineActivityID)
            // Skipped if markRead throws.
            AppGraph.onlineActivityRepository.refreshUnreadBadge()
        }
    }
}
