package com.belleria.feature.sidecar.control

import com.belleria.feature.sidecar.domain.SidecarControllerError

import kotlinx.coroutines.delay

// Fails the pending request with a timeout error once timeoutMs has elapsed.
internal suspend fun SidecarOpenIMControlChannel.failPendingAfterTimeout(
    timeoutMs: Long,
    correlationId: String,
) {
    // delay is cancellable, so cancelling this coroutine first skips failPending.
    delay(timeoutMs)
    failPending(correlationId, SidecarControllerError.controlFailed("Sidecar 控制请求超时"))
}
