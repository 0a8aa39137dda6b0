/*
 * Uploads a batch of watch history queries one by one and reports which ones succeeded and which
 * still need a retry. It checks the device id and the connection first, loads the upload
 * watermarks once and shares them across every query. Progress hints are published through
 * UteWatchRequestClient as it goes. Each successful query is marked synced for its message type. A
 * thrown error counts as a plain failure, and a disconnect stops the loop.
 */
package com.belleria.feature.bracelet

import android.util.Log
import com.belleria.core.utewatch.UteWatchHistoryQuery
import com.belleria.core.utewatch.UteWatchRequestClient
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun BraceletRepository.syncHistoryQueriesBatch(
    deviceId: String,
    queries: List<UteWatchHistoryQuery>,
    modeLabel: String,
): HistorySyncBatchResult {
    val id = deviceId.trim()
    // With no usable id nothing runs, and every query is returned as failed so the caller can
    // retry them.
    if (id.isBlank()) {
        return HistorySyncBatchResult(
            summary = "历史同步跳过：无 deviceId",
            uploadedCount = 0,
            succeededQueries = emptyList(),
            failedQueries = queries,
        )
    }
    if (!UteWatchRequestClient.isConnected()) {
        val summary = "设备已断开，历史同步暂停（剩余 ${queries.size} 项）"
        UteWatchRequestClient.publishHistorySyncHint(summary)
        return HistorySyncBatchResult(
            summary = summary,
            uploadedCount = 0,
            succeededQueries = emptyList(),
            failedQueries = queries,
        )
    }
    val watermarks = loadWatermarkMap(id)
    val okQueries = mutableListOf<UteWatchHistoryQuery>()
    val failed = mutableListOf<UteWatchHistoryQuery>()
    UteWatchRequestClient.publishHistorySyncHint(
        "正在同步历史（$modeLabel ${queries.size} 项）…",
    )
    Log.i(
        "BraceletHistorySync",
        "syncHistory mode=$modeLabel deviceId=$id plan=${queries.map { q -> q.id }}",
    )
    for ((index, query) in queries.withIndex()) {
        // Cancelling the calling coroutine stops the batch here, between queries, by throwing
        // CancellationException out of the function.
        currentCoroutineContext().ensureActive()
        // If the link drops before the third of five queries, the last three are added to failed
        // and the loop ends.
        if (!UteWatchRequestClient.isConnected()) {
            // Everything not yet processed is left for a later retry.
            failed += queries.drop(index)
            Log.w("BraceletHistorySync", "disconnected mid-batch, leftover=${failed.map { it.id }}")
            break
        }
        UteWatchRequestClient.publishHistorySyncHint(
            "后台同步 ${index + 1}/${queries.size}: ${query.label}",
        )
        val ok = runCatching {
            syncOneHistoryQuery(query, id, watermarks)
        }.getOrElse { error ->
            Log.e("BraceletHistorySync", "sync threw query=${query.id}", error)
            false
        }
        if (ok) {
            okQueries += query
            UteWatchRequestClient.markHistorySynced(
                deviceId = id,
                messageType = query.dataFrom(),
            )
        } else {
            failed += query
        }
    }

    val summary = buildString {
        append("历史同步完成（$modeLabel）：上报 ${okQueries.size}/${queries.size}")
        if (failed.isNotEmpty()) {
            append(" · 失败 ${failed.size} 项待重试")
        }
    }
    Log.i("BraceletHistorySync", summary)
    UteWatchRequestClient.publishHistorySyncHint(summary)
    // The lists are copied, so the result does not share the mutable working lists.
    return HistorySyncBatchResult(
        summary = summary,
        uploadedCount = okQueries.size,
        succeededQueries = okQueries.toList(),
        failedQueries = failed.toList(),
    )
}
