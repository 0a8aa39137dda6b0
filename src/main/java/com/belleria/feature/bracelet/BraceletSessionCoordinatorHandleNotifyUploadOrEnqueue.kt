/*
 * Sends a notify event to the repository for a device, or queues it there while waitingConfig is
 * true, and records a status text under key for each outcome. Either failure removes key from
 * notifyUploadStarted, under a lock on that set, so the event is no longer marked as started.
 */
package com.belleria.feature.bracelet

import com.belleria.core.utewatch.UteWatchNotifyEvent

private class BraceletSessionCoordinatorHandleNotifyUploadOrEnqueue(
    private val waitingConfig: Boolean,
    private val coordinator: BraceletSessionCoordinator,
    private val deviceId: String,
    private val event: UteWatchNotifyEvent,
    private val critical: Boolean,
    private val key: String,
) {
    suspend operator fun invoke() {
        if (!waitingConfig) {
            coordinator.repository.uploadNotify(deviceId, event, true).fold(
                onSuccess = {
                    coordinator.setNotifyStatus(key, "已上报")
                },
                onFailure = { err ->
                    coordinator.setNotifyStatus(key, "已入队(待重试): ${err.message}")
                    synchronized(coordinator.notifyUploadStarted) { coordinator.notifyUploadStarted.remove(key) }
                    coordinator.scheduleReportFlush()
                },
            )
            // This runs after the fold, so a non-critical event schedules a flush whatever the
            // upload result, while a critical one schedules it only on failure.
            if (!critical) coordinator.scheduleReportFlush()
        } else {
            coordinator.repository.enqueueNotify(deviceId, event).fold(
                onSuccess = {
                    coordinator.setNotifyStatus(key, "已入队(待配置)")
                },
                onFailure = { err ->
                    coordinator.setNotifyStatus(key, "入队失败: ${err.message}")
                    synchronized(coordinator.notifyUploadStarted) { coordinator.notifyUploadStarted.remove(key) }
                },
            )
        }
    }
}
