package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import java.time.Duration
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SidecarOpenIMRealtimeTransport(
    internal val callbacks: SidecarOpenIMRealtimeCallbacks
) {
    companion object {
        val TOKEN_RECONNECT_WINDOW: Duration = Duration.ZERO
    }

    internal val closed = AtomicBoolean(false)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    internal val materialMutex = Mutex()
    private val outboundPayloads = Channel<Outbound>(Channel.UNLIMITED)
    private val inboundCustom = Channel<OpenIMIncomingCustom>(Channel.UNLIMITED)
    private val pendingDelivery = ConcurrentHashMap<String, PendingDelivery>()
    private val readyDevices = ConcurrentHashMap.newKeySet<String>()
    private val reassembler = OpenIMReassembler()
    private val replayTracker = OpenIMReplayTracker()
    internal val devices = linkedMapOf<String, DeviceRuntime>()
    internal var gateway: OpenIMGateway? = null
    private var receiverJob: Job? = null
    private var senderJob: Job? = null
    private var maintenanceJob: Job? = null

    private fun validateSidecarEnvelope(envelope: StreamEnvelope) {
        // With now = 1_000_000 ms, sentAtUnixMs from 880_000 to 1_030_000 is accepted.
        val now = System.currentTimeMillis()
        // Sender clock may run up to 30 s ahead of or 120 s behind the local clock.
        require(
            envelope.protocolVersion == 2
                && envelope.messageId.isNotBlank()
                && envelope.payloadCase != StreamEnvelope.PayloadCase.PAYLOAD_NOT_SET
                && envelope.connectionId.isBlank()
                && envelope.connectionEpoch == 0L
                && envelope.seq == 0L
                && envelope.ackSeq == 0L
                && envelope.sentAtUnixMs > 0
                && envelope.sentAtUnixMs <= now + 30_000
                && envelope.sentAtUnixMs >= now - 120_000
        ) { "OpenIM StreamEnvelope 物理字段无效" }
    }

    private suspend fun reconcileAgentBaseline(
        deviceId: String,
        envelope: StreamEnvelope
    ): Boolean {
        // Only a complete snapshot with a non-blank runtime epoch and a non-zero revision counts
        // as a baseline. Otherwise, or when the device is gone, this returns false.
        if (!envelope.hasAgentInstancesChanged() || !envelope.agentInstancesChanged.complete) return false
        val runtimeEpoch = envelope.agentInstancesChanged.runtimeEpoch
        if (runtimeEpoch.isBlank() || envelope.agentInstancesChanged.revision == 0L) {
            return false
        }
        val agentIds = envelope.agentInstancesChanged.agentInstancesList
            .map { it.agentInstanceId }
            .toSet()
        var reinitialize = false
        materialMutex.withLock {
            val state = devices[deviceId] ?: return@withLock
            state.baselineReceived = true
            state.baselineAttempt = 0
            state.baselineWatchdog?.cancel()
            state.baselineWatchdog = null
            reinitialize = retainAvailableAgentSubscriptions(state.subscriptions, agentIds)
        }
        return reinitialize
    }

    private fun resetLogicalSession(runtime: DeviceRuntime, clearBaselineAttempt: Boolean = true) {
        readyDevices.remove(runtime.channel.sidecarDeviceId)
        runtime.openingJob?.cancel()
        runtime.openingJob = null
        runtime.failureReason = null
        val deviceId = runtime.channel.sidecarDeviceId
        val sessionId = runtime.controllerSessionId
        // Session id is read before a new one is generated below, so deliveries sent under the old
        // session fail here instead of waiting on an ack that can no longer match.
        pendingDelivery.entries.removeIf { (_, delivery) ->
            val stale = delivery.deviceId == deviceId && delivery.sessionId == sessionId
            if (stale) {
                delivery.ack.completeExceptionally(
                    IllegalStateException("Sidecar 逻辑会话已更换")
                )
            }
            stale
        }
        runtime.baselineWatchdog?.cancel()
        runtime.baselineWatchdog = null
        runtime.baselineReceived = false
        // Callers pass false to keep the retry count across a reset.
        if (clearBaselineAttempt) runtime.baselineAttempt = 0
        // Any ack for the previous session id is now ignored because pending entries for it were
        // already removed.
        runtime.controllerSessionId = UUID.randomUUID().toString()
        runtime.subscriptionRevision = 0
        runtime.opened = false
        runtime.opening = false
    }

    private fun clearRuntime(runtime: DeviceRuntime) {
        runtime.channel.clearKey()
        for (previous in runtime.previousChannels) previous.clearKey()
        runtime.previousChannels.clear()
        resetLogicalSession(runtime)
    }

    internal fun failClosed(reason: String) {
        trace("transport_fail", "reason=${reason.replace(' ', '_').take(160)}")
        // The close flag flips exactly once, so release() and onClosed run once, while every
        // failure reason is still traced, including those arriving after close.
        if (!closed.compareAndSet(false, true)) return
        release()
        callbacks.onClosed(reason)
    }

    private fun release() {
        gateway?.close()
        gateway = null
        maintenanceJob?.cancel()
        senderJob?.cancel()
        receiverJob?.cancel()
        outboundPayloads.cancel()
        inboundCustom.cancel()
        // Acks are cancelled before the map is cleared so no waiter is left suspended.
        pendingDelivery.values.forEach { it.ack.cancel() }
        pendingDelivery.clear()
        readyDevices.clear()
        reassembler.clear()
        replayTracker.clear()
        devices.values.forEach(::clearRuntime)
        devices.clear()
        // Scope is cancelled last, after every job and channel it hosts is stopped.
        scope.cancel()
    }
}
