/*
 * When the app returns to the foreground and the user is signed in, this fetches every pending
 * inbox push notice page by page. It shows only the newest one in the in-app notice center, then
 * marks all fetched notice IDs as pushed. Only one sync job is kept, and a new call cancels the
 * previous job unless that job started under two seconds ago and is still running.
 */
package com.belleria.core.im.runtime

import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.NotificationInboxItem
import com.belleria.core.im.runtime.auth.AuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

/**
 * 前台补弹窗：分页拉取 pending 列表，弹出其中最新的一条，并回执全部已推送。
 */
object InAppNoticeCatchUp {

    private const val PAGE_SIZE = 100
    private const val MIN_INTERVAL_MS = 2_000L

    @Volatile
    private var lastSyncAtMs: Long = 0L

    private var syncJob: Job? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun syncOnForeground() {
        if (!AuthManager.isAuthenticated) return
        val now = System.currentTimeMillis()
        // A call is skipped only when both conditions hold, so a call 1,500 ms after a finished
        // sync still runs.
        if (now - lastSyncAtMs < MIN_INTERVAL_MS && syncJob?.isActive == true) {
            return
        }
        lastSyncAtMs = now
        syncJob?.cancel()
        syncJob = scope.launch {
            runCatching { syncPending() }
        }
    }

    private suspend fun syncPending() {
        val items = buildList {
            var page = 1
            while (true) {
                val result = ImMessageGateway.listPendingInboxPushNotices(page, PAGE_SIZE)
                // 任一页拉取失败则放弃本次同步
                val value = result.getOrNull() ?: return
                if (value.items.isEmpty()) break
                addAll(value.items)
                // The loop stops once the items gathered reach the server's total; with a total of
                // 230, it fetches pages 1 to 3.
                if (size >= value.total) break
                page++
            }
        }
        if (items.isEmpty()) return
        val noticeIds = items.map { it.noticeId.trim() }.filter { it.isNotEmpty() }.distinct()
        if (noticeIds.isEmpty()) return
        val latest = items.maxByOrNull { it.createdAt } ?: return
        withContext(Dispatchers.Main.immediate) {
            InAppNoticeCenter.present(latest.toInAppNoticeItem())
        }
        // Every fetched ID is reported, not only the one that was shown.
        ImMessageGateway.markNoticesPushed(noticeIds)
        InboxPushReceiptReporter.rememberReported(noticeIds)
    }

    private fun NotificationInboxItem.toInAppNoticeItem(): InAppNoticeItem {
        val payload = bizPayload?.trim()?.takeIf { it.isNotEmpty() }
        val json = payload?.let { runCatching { JSONObject(it) }.getOrNull() }
        return InAppNoticeItem(
            noticeId = noticeId,
            title = title,
            content = content,
            noticeTypeRaw = rawNoticeType,
            bizPayload = payload,
            bizPayloadKind = json?.optString("kind")?.trim()?.lowercase(Locale.ROOT)?.takeIf { it.isNotEmpty() },
            taskId = json?.optString("taskID")?.trim()?.takeIf { it.isNotEmpty() },
            probeType = json?.optString("probeType")?.trim()?.takeIf { it.isNotEmpty() },
            runId = json?.optString("runID")?.trim()?.takeIf { it.isNotEmpty() }
                ?: json?.optString("runId")?.trim()?.takeIf { it.isNotEmpty() },
        )
    }
}
