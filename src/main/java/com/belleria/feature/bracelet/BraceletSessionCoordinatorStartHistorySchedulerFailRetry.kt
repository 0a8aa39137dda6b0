/*
 * Runs a loop that every 30 seconds resyncs the history queries held in historyFailRetry and
 * passes the result to applyHistorySyncResult. The loop belongs to one scheduler generation.
 */
package com.belleria.feature.bracelet

import android.util.Log
import com.belleria.core.utewatch.UteWatchRequestClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private const val FAIL_RETRY_INTERVAL_MS = 30_000L

private class BraceletSessionCoordinatorStartHistorySchedulerFailRetry(
    private val gen: Int,
    private val coordinator: BraceletSessionCoordinator,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // gen is fixed at construction, so any change to historyScheduleGen, or cancelling scope,
        // ends this loop.
        while (scope.isActive && gen == coordinator.historyScheduleGen) {
            delay(FAIL_RETRY_INTERVAL_MS)
            // Checked again after the delay, so a loop replaced while sleeping runs no extra sync.
            if (gen != coordinator.historyScheduleGen) break
            // With no connection, no failed items or no preferred device, this round is skipped
            // but the loop keeps running.
            if (!UteWatchRequestClient.isConnected()) continue
            val failItems = coordinator.historyFailRetry.values.toList()
            if (failItems.isEmpty()) continue
            val deviceId = coordinator.preferredDeviceId() ?: continue
            coordinator.appendHistorySyncLog("失败重试 ${failItems.size} 项: ${failItems.joinToString { it.label }}")
            // runCatching keeps one failed sync from ending the loop; the error is only logged.
            runCatching {
                coordinator.repository.syncHistoryQueries(deviceId, failItems, "失败重试")
            }.onSuccess(coordinator::applyHistorySyncResult).onFailure {
                Log.e("BraceletSession", "fail-retry sync failed", it)
            }
        }
    }
}
