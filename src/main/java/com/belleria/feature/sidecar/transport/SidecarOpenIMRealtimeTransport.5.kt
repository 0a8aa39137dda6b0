package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelope
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import cn.belleria.agentsidecar.protocol.v1.TransportSessionOpen
import cn.belleria.agentsidecar.protocol.v1.TransportSubscription
import cn.belleria.agentsidecar.protocol.v1.TransportSubscriptionUpdate
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.comparisons.compareBy
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SidecarOpenIMRealtimeTransport {
    private val closed = AtomicBoolean(false)
    private val materialMutex = Mutex()
    private val devices = linkedMapOf<String, DeviceRuntime>()

    // Opens the logical session and sends the initial subscription update,
    // retrying every 500 ms while the delivery times out.
    internal suspend fun establishLogicalSession(deviceId: String, sessionId: String) {
        var attempt = 0
        while (true) {
            attempt++
            trace("session_open_attempt", "device=$deviceId session=$sessionId attempt=$attempt")
            try {
                val opened = sendLogicalNow(
                    deviceId = deviceId,
                    builder = OpenIMTransportLogicalEnvelope.newBuilder()
                        .setSessionOpen(
                            TransportSessionOpen.newBuilder()
                                .setControllerSessionId(sessionId)
                                .addSupportedVersions(1)
                                .setRequestedLeaseSeconds(90)
                        ),
                    waitForDelivery = true,
                    expectedSessionId = sessionId
                )
                // If the open was not delivered, give up without a subscription update or retry.
                if (!opened) return
                sendSubscriptionUpdate(deviceId, sessionId, handshake = true)
                return
            } catch (e: TimeoutCancellationException) {
                // Timed out: retry after a short delay.
            }
            // TimeoutCancellationException is itself a cancellation, so this check makes a real
            // cancellation of the caller end the loop instead of retrying.
            currentCoroutineContext().ensureActive()
            delay(500L)
        }
    }

    private suspend fun sendSubscriptionUpdate(
        deviceId: String,
        sessionId: String,
        envelope: StreamEnvelope? = null,
        handshake: Boolean = false,
        removedSubscription: Pair<String, String>? = null
    ): Boolean {
        val runtime = materialMutex.withLock { devices[deviceId] } ?: return false
        return runtime.subscriptionMutex.withLock {
            runCatching {
                val update = materialMutex.withLock {
                    // The runtime was read before waiting on subscriptionMutex, so it is
                    // re-checked here. A replaced runtime (!==), a new session, going offline or
                    // close drops the update.
                    if (closed.get() || devices[deviceId] !== runtime || runtime.controllerSessionId != sessionId || !runtime.online) {
                        return@withLock null
                    }
                    if (!handshake && !runtime.opened) {
                        return@withLock null
                    }
                    if (envelope != null && envelope.hasSnapshotRequest()) {
                        val request = envelope.snapshotRequest
                        // A snapshot request replaces the whole subscription set with its single
                        // agent/conversation pair.
                        runtime.subscriptions.clear()
                        runtime.subscriptions += request.agentInstanceId to request.conversationId
                    }
                    removedSubscription?.let { runtime.subscriptions.remove(it) }
                    // Incremented under materialMutex, so each update for this runtime carries a
                    // higher revision even if an earlier send fails.
                    runtime.subscriptionRevision += 1
                    TransportSubscriptionUpdate.newBuilder()
                        .setControllerSessionId(sessionId)
                        .setRevision(runtime.subscriptionRevision)
                        .addSubscriptions(TransportSubscription.newBuilder().setDeviceId(deviceId))
                        .apply {
                            // Sorting keeps the list order stable for the same set. The first
                            // entry is always the device-wide subscription.
                            runtime.subscriptions.sortedWith(compareBy({ it.first }, { it.second })).forEach { (agentId, conversationId) ->
                                addSubscriptions(
                                    TransportSubscription.newBuilder()
                                        .setDeviceId(deviceId)
                                        .setAgentInstanceId(agentId)
                                        .setConversationId(conversationId)
                                )
                            }
                        }.build()
                } ?: return@withLock false
                sendLogicalNow(
                    deviceId = deviceId,
                    builder = OpenIMTransportLogicalEnvelope.newBuilder().setSubscriptionUpdate(update),
                    waitForDelivery = true,
                    expectedSessionId = sessionId
                )
            }.getOrElse { error ->
                currentCoroutineContext().ensureActive()
                // runCatching also catches cancellation, so the check above it rethrows a real
                // cancellation. A failure is acted on only while this runtime and session are
                // still current.
                val current = materialMutex.withLock { devices[deviceId] === runtime && runtime.controllerSessionId == sessionId }
                if (!current) return@withLock false
                // Handshake errors are rethrown so establishLogicalSession retries on a timeout,
                // and any other error leaves that loop.
                if (handshake) throw error
                failDeviceSession(deviceId, sessionId, error.message ?: "OpenIM subscription 更新失败")
                false
            }
        }
    }
}
