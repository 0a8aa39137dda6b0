/*
 * Sends each inbox notice id to ImMessageGateway.markNoticesPushed in the background, skipping ids
 * already recorded in this process. rememberReported lets ids handled elsewhere be recorded first,
 * so that report ignores them later.
 */
package com.belleria.core.im.runtime

import com.belleria.core.im.backend.message.ImMessageGateway

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal object InboxPushReceiptReporter {
    /**
     * Shared by both methods and guarded by its own monitor. It stores trimmed, non-empty ids
     * only.
     */
    private val reportedNoticeIds = linkedSetOf<String>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun rememberReported(noticeIds: Collection<String>) {
        synchronized(reportedNoticeIds) {
            noticeIds.forEach { id ->
                val normalized = id.trim()
                if (normalized.isNotEmpty()) {
                    reportedNoticeIds += normalized
                }
            }
        }
    }

    fun report(noticeId: String) {
        val id = noticeId.trim()
        if (id.isEmpty()) return
        // Each notice id is reported at most once per process
        synchronized(reportedNoticeIds) {
            if (!reportedNoticeIds.add(id)) return
        }
        // The send runs outside the lock on an IO coroutine. SupervisorJob keeps one failed send
        // from cancelling later ones.
        scope.launch {
            ImMessageGateway.markNoticesPushed(listOf(id))
        }
    }
}
