package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelope
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SidecarOpenIMRealtimeTransport {
    private val pendingDelivery = ConcurrentHashMap<String, PendingDelivery>()
    private val outboundMutex = Mutex()
    private val materialMutex = Mutex()
    private lateinit var limits: OpenIMLimits
    private var gateway: OpenIMGateway? = null
    private val closed = AtomicBoolean()

    private val devices = linkedMapOf<String, DeviceRuntime>()

    private suspend fun sendLogicalNow(
        deviceId: String,
        builder: OpenIMTransportLogicalEnvelope.Builder,
        waitForDelivery: Boolean = false,
        expectedSessionId: String? = null,
    ): Boolean {
        val started = SidecarConnectionTrace.now()
        val logicalId = UUID.randomUUID().toString()
        val envelope = builder.setVersion(1).setLogicalMessageId(logicalId).build()
        if (waitForDelivery) {
            trace(
                "logical_send_start",
                "logical_id=$logicalId session=$expectedSessionId " +
                    "payload=${envelope.payloadCase} stream_id=${envelope.sidecarPayload.messageId}",
            )
        }
        // Registered before any fragment goes out, so a delivery reply that arrives while
        // fragments are still sending finds its entry.
        val ack = if (waitForDelivery) CompletableDeferred<Throwable?>().also { response ->
            pendingDelivery[logicalId] = PendingDelivery(deviceId, expectedSessionId, response)
        } else {
            null
        }
        return try {
            // Holding this lock for the whole loop keeps fragments of different logical messages
            // from interleaving on the gateway.
            outboundMutex.withLock {
                check(!closed.get()) { "OpenIM realtime transport 已关闭" }
                val activeGateway = checkNotNull(gateway) { "OpenIM gateway 不在线" }
                // Channel and limits are read together under materialMutex, then that lock is
                // released before the slow fragment sends.
                val (channel, currentLimits) = materialMutex.withLock {
                    val runtime = checkNotNull(devices[deviceId]) { "Sidecar transport channel 已撤销" }
                    // The device is bound to another controller session; nothing is sent.
                    if (expectedSessionId != null && runtime.controllerSessionId != expectedSessionId) {
                        return false
                    }
                    runtime.channel to limits
                }
                // Each fragment waits for the gateway callback; a non-null error stops the
                // remaining fragments and fails the call.
                encodeLogicalEnvelope(envelope, channel, currentLimits).forEach { bytes ->
                    val sendAck = CompletableDeferred<Throwable?>()
                    activeGateway.sendFragment(channel.peerTransportUserId, bytes) { sendAck.complete(it) }
                    sendAck.await()?.let { throw it }
                }
            }
            if (ack != null) {
                val acceptedMs = SidecarConnectionTrace.now() - started
                trace("logical_fragments_accepted", "logical_id=$logicalId duration_ms=$acceptedMs")
                envelope.hasSessionOpen()
                // Waited outside outboundMutex so other sends can proceed; after 5 seconds
                // withTimeout throws.
                withTimeout(5_000L) { ack.await()?.let { throw it } }
                trace("logical_delivery_acked", "logical_id=$logicalId duration_ms=${SidecarConnectionTrace.now() - started}")
            }
            true
        } catch (error: Throwable) {
            if (waitForDelivery) {
                trace(
                    "logical_send_failed",
                    "logical_id=$logicalId duration_ms=${SidecarConnectionTrace.now() - started} " +
                        "error=${error::class.java.simpleName}",
                )
            }
            throw error
        } finally {
            // Runs on every exit, including the early false return and timeouts, so
            // pendingDelivery never keeps stale entries.
            pendingDelivery.remove(logicalId)
        }
    }

}
