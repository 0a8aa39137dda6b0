/*
 * Opens a workstation's chat control and retries once, after ensuring installation realtime is
 * running, when the failure looks like a control-channel error. It then publishes the ready,
 * connecting and error state.
 */
package com.belleria.feature.sidecar.session

import com.belleria.feature.sidecar.transport.SidecarConnectionTrace
import kotlinx.coroutines.delay

internal suspend fun SidecarControllerSession.openWorkstationWithRetry(
    id: String,
    openedAt: Long
) {
    var retryCount = 0
    var lastError: Throwable? = null
    // There are at most two attempts. A second try happens only when attempt 0 fails with a
    // retryable error.
    while (retryCount < 2) {
        val result = runCatching { selectDeviceIfNeeded(id) }
        if (result.isSuccess) {
            SidecarConnectionTrace.event(
                "chat_ready",
                "device=$id duration_ms=${SidecarConnectionTrace.now() - openedAt} attempt=$retryCount"
            )
            _controlReady.value = true
            _isChatSessionConnecting.value = false
            _lastError.value = null
            return
        }
        lastError = result.exceptionOrNull()
        SidecarConnectionTrace.event(
            "chat_attempt_failed",
            "device=$id duration_ms=${SidecarConnectionTrace.now() - openedAt} " +
                "attempt=$retryCount error=${lastError?.javaClass?.simpleName}"
        )
        if (retryCount != 0 ||
            !SidecarChatSessionActivationPolicy.shouldRetryOpenIMControlError(lastError)
        ) {
            break
        }
        // Restarts the realtime link if it is needed and waits 300 ms before the single retry.
        ensureInstallationRealtimeRunning()
        delay(300L)
        retryCount += 1
    }
    // Reached on a break or when the retry also fails. lastError holds the latest failure.
    _controlReady.value = false
    _isChatSessionConnecting.value = false
    _lastError.value = SidecarChatSessionActivationPolicy
        .userFacingChatSessionError(lastError)
}
