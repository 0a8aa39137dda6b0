package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.DevicePresence
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

class SidecarOpenIMRealtimeTransport internal constructor(
    private val callbacks: SidecarOpenIMRealtimeCallbacks,
    private val scope: CoroutineScope,
) {

    private val closed = AtomicBoolean(false)
    /**
     * Guarded by materialMutex. Insertion order sets the order of presence snapshots.
     */
    private val devices = linkedMapOf<String, DeviceRuntime>()
    private val materialMutex = Mutex()
    private val outboundPayloads = Channel<Outbound>(capacity = Channel.BUFFERED)
    /**
     * Concurrent set, so isDeviceReady can read it without taking the mutex.
     */
    private val readyDevices = ConcurrentHashMap.newKeySet<String>()

fun isDeviceReady(deviceId: String): Boolean = deviceId in readyDevices

    suspend fun waitUntilDeviceReady(deviceId: String, timeoutMs: Long = 30_000L) {
        // A new wait clears any earlier failure so the session may be opened again.
        materialMutex.withLock { devices[deviceId]?.failureReason = null }
        withTimeout(timeoutMs) { awaitDeviceReady(deviceId) }
    }

    suspend fun sendStreamEnvelope(deviceId: String, envelope: StreamEnvelope) {
        // Readiness and the session id are read under the same lock, so the id belongs to the
        // device that was checked as ready.
        val controllerSessionId = materialMutex.withLock {
            check(!closed.get() && isDeviceReady(deviceId)) { "工作站 Sidecar 控制通道未就绪" }
            checkNotNull(devices[deviceId]).controllerSessionId
        }
        if (envelope.hasSnapshotRequest()) {
            val target = envelope.snapshotRequest
            require(target.agentInstanceId.isNotBlank() && target.conversationId.isNotBlank()) {
                "Sidecar snapshot 目标不能为空"
            }
        }
        // Connection, epoch and sequence fields are cleared; a message id is generated when missing.
        val outbound = envelope.toBuilder().setMessageId(
            envelope.messageId.ifBlank { UUID.randomUUID().toString() },
        ).setProtocolVersion(2).setConnectionId("")
            .setConnectionEpoch(0L).setSeq(0L).setAckSeq(0L).build()
        // trySend never suspends. A full buffer or a closed channel makes this throw instead of
        // waiting.
        check(outboundPayloads.trySend(Outbound(deviceId, controllerSessionId, outbound)).isSuccess) {
            "Sidecar 发送队列已满或已关闭"
        }
    }

    suspend fun forgetConversationSubscription(deviceId: String, key: SidecarConversationKey) {
        // For an unknown device, nothing is sent.
        val controllerSessionId = materialMutex.withLock { devices[deviceId]?.controllerSessionId } ?: return
        sendSubscriptionUpdate(deviceId, controllerSessionId, unsubscribe = key.agentInstanceId to key.conversationId)
    }

    private fun kickDeviceSessionOpen(deviceId: String) {
        scope.launch {
            // The check and the opening flag are set under one lock, so concurrent kicks open a
            // device at most once. An unknown device is ignored.
            val shouldOpen = materialMutex.withLock {
                val device = devices[deviceId] ?: return@launch
                if (!device.online || device.opened || device.opening || device.failureReason != null) {
                    return@withLock false
                }
                device.opening = true
                true
            }
            if (shouldOpen) openLogicalSession(deviceId)
        }
    }

    private fun devicePresence(deviceId: String, online: Boolean): DevicePresence =
        DevicePresence.newBuilder()
            .setDeviceId(deviceId)
            .setOnline(online)
            .build()

    fun isClosed(): Boolean = closed.get()

    fun close() {
        trace("transport_close_local")
        // release runs only once, but the trace is written on every call.
        if (!closed.compareAndSet(false, true)) return
        release()
    }

    /**
     * Peers missing from statusByPeer keep their current online value. A device going offline has
     * its logical session reset inside the lock, before any callback sees the change.
     */
    private suspend fun applyPresence(statusByPeer: Map<String, Boolean>) {
        val changes = mutableListOf<Pair<String, Boolean>>()
        val snapshot = linkedMapOf<String, Boolean>()
        val openDeviceIds = mutableListOf<String>()
        materialMutex.withLock {
            devices.forEach { (deviceId, device) ->
                val online = statusByPeer[device.channel.peerTransportUserId] ?: device.online
                if (online != device.online) {
                    device.online = online
                    changes += deviceId to online
                    if (!online) resetLogicalSession(device)
                }
                snapshot[deviceId] = device.online
                // Setting opening under the lock means only one caller launches openLogicalSession
                // for a device. A recorded failureReason blocks reopening until
                // waitUntilDeviceReady clears it.
                if (device.online && !device.opened && !device.opening && device.failureReason == null) {
                    device.opening = true
                    openDeviceIds += deviceId
                }
            }
        }
        // Callbacks run after the lock is released. The snapshot lists every known device, while
        // changes holds only the devices whose state flipped.
        callbacks.onPresenceSnapshot(
            snapshot.entries.map { (deviceId, online) -> devicePresence(deviceId, online) },
        )
        changes.forEach { (deviceId, online) -> callbacks.onPresenceChanged(devicePresence(deviceId, online)) }
        openDeviceIds.forEach { deviceId -> scope.launch { openLogicalSession(deviceId) } }
    }

}
