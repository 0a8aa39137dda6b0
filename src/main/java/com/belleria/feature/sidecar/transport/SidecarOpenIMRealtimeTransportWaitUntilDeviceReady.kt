/*
 * Polls every 100 ms until the device is ready, kicking a session open each round, and throws once
 * the transport closes, the device disappears or a failure is recorded.
 */
package com.belleria.feature.sidecar.transport

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

internal suspend fun SidecarOpenIMRealtimeTransport.awaitDeviceReady(deviceId: String) {
    while (true) {
        if (isDeviceReady(deviceId)) return
        if (closed.get()) error("OpenIM realtime transport 已关闭")
        materialMutex.withLock {
            val runtime = devices[deviceId] ?: error("Sidecar transport channel 已撤销")
            runtime.failureReason?.let(::error)
        }
        kickDeviceSessionOpen(deviceId)
        delay(100)
    }
}
