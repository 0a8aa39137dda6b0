package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelope
import com.belleria.feature.sidecar.platform.TransportSessionResponse
import java.time.Duration
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import okhttp3.OkHttpClient

// Realtime sidecar transport carried over an OpenIM gateway connection.
class SidecarOpenIMRealtimeTransport(
    private val client: OkHttpClient,
    private val expectedInstallationId: String,
    initial: OpenIMSessionMaterial,
    private val refreshSession: suspend () -> TransportSessionResponse,
    private val callbacks: SidecarOpenIMRealtimeCallbacks,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    constructor(
        client: OkHttpClient,
        session: TransportSessionResponse,
        expectedInstallationId: String,
        refreshSession: suspend () -> TransportSessionResponse,
        callbacks: SidecarOpenIMRealtimeCallbacks,
    ) : this(
        client,
        expectedInstallationId,
        parseOpenIMSession(session, expectedInstallationId, allowEmptyChannels = true),
        refreshSession,
        callbacks,
    )

    companion object {
        const val BASELINE_TIMEOUT_MS = 10_000L
        const val BASELINE_SESSION_ATTEMPTS = 3
        const val BUSINESS_PROTOCOL_VERSION = 2
        const val DELIVERY_ACK_TIMEOUT_MS = 5_000L
        const val SESSION_OPEN_ACK_TIMEOUT_MS = 5_000L
        const val LOGICAL_SESSION_TIMEOUT_MS = 15_000L
        const val LOGICAL_SESSION_RETRY_DELAY_MS = 500L
        const val MAINTENANCE_INTERVAL_MS = 30_000L
        const val LEASE_SECONDS = 90
        val TOKEN_RECONNECT_WINDOW: Duration = Duration.ofMinutes(1)
    }

    /**
     * With a SupervisorJob, a failing child does not cancel its sibling loops.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val closed = AtomicBoolean(false)
    /**
     * Bounded at 256. Senders suspend when it is full.
     */
    private val outboundPayloads = Channel<Outbound>(capacity = 256)
    private val inboundCustom = Channel<OpenIMIncomingCustom>(capacity = 256)
    private val pendingDelivery = ConcurrentHashMap<String, PendingDelivery>()
    private val readyDevices = ConcurrentHashMap.newKeySet<String>()
    private val receiveMutex = Mutex()
    private val outboundMutex = Mutex()
    private val materialMutex = Mutex()
    private val reassembler = OpenIMReassembler()
    private val replayTracker = OpenIMReplayTracker()
    private var gateway: OpenIMGateway? = null
    private var senderJob: Job? = null
    private var receiverJob: Job? = null
    private var maintenanceJob: Job? = null
    /**
     * Construction throws IllegalStateException when the session carries no credential.
     */
    private var credential = initial.credential ?: error("Required value was null.")
    private val transportCredentialGeneration = initial.transportCredentialGeneration
    private val selfTransportUserId = initial.selfTransportUserId
    private var limits: OpenIMLimits = initial.limits
    private val traceId = UUID.randomUUID().toString()
    private val traceStart = SidecarConnectionTrace.now()

    /**
     * Keeps devices in the order the session listed them.
     */
    private val devices = LinkedHashMap<String, DeviceRuntime>().apply {
        initial.channels.forEach { (deviceId, channel) -> put(deviceId, DeviceRuntime(channel)) }
    }
    private fun trace(phase: String, fields: String = "") {
        SidecarConnectionTrace.event(
            phase,
            "connection=$traceId elapsed_ms=${SidecarConnectionTrace.now() - traceStart} $fields",
        )
    }

    fun connect() {
        trace("transport_connect", "credential_generation=${transportCredentialGeneration} devices=${devices.size}")
        // A closed transport cannot be reconnected.
        check(!closed.get()) { "OpenIM transport socket 已关闭" }
        val newGateway = OpenIMGateway(
            scope = scope,
            client = client,
            credential = credential,
            expectedUserId = selfTransportUserId,
            maxEncodedFrameBytes = limits.maxEncodedFrameBytes,
            onConnected = {
                scope.launch {
                    connectActiveConnected(this@SidecarOpenIMRealtimeTransport)
                }
            },
            onCustom = { incoming ->
                if (inboundCustom.trySend(incoming).isFailure) {
                    failClosed("OpenIM inbound queue 已满")
                }
            },
            onError = { status ->
                scope.launch {
                    connectActiveStatus(this@SidecarOpenIMRealtimeTransport, status)
                }
            },
            onRefreshRequired = { failedCredential ->
                connectActiveRefresh(this, failedCredential)
            },
            traceId = traceId,
        ).also { gateway = it }
        senderJob = scope.launch {
            try {
                // One payload is handled at a time, in queue order.
                for (outbound in outboundPayloads) {
                    try {
                        val deliveryInvalidated = sendSubscriptionUpdate(
                            outbound.deviceId,
                            outbound.sessionId,
                            outbound.envelope,
                        )
                        // When the update reports delivery invalidated, the payload is sent again
                        // as a logical envelope. It is stamped with the current time, not the
                        // enqueue time, and the send waits for delivery.
                        if (deliveryInvalidated) {
                            val logical = OpenIMTransportLogicalEnvelope.newBuilder()
                                .setSidecarPayload(
                                    outbound.envelope.toBuilder()
                                        .setSentAtUnixMs(System.currentTimeMillis())
                                )
                            sendLogicalNow(
                                deviceId = outbound.deviceId,
                                builder = logical,
                                waitForDelivery = true,
                                expectedSessionId = outbound.sessionId,
                            )
                        }
                    } catch (cause: Throwable) {
                        // ensureActive rethrows when this coroutine was cancelled, so shutdown is
                        // not reported as a delivery failure for the device session.
                        currentCoroutineContext().ensureActive()
                        // A failed delivery fails only that device session, and the loop keeps
                        // serving later payloads.
                        failDeviceSession(
                            outbound.deviceId,
                            outbound.sessionId,
                            cause.message ?: "Sidecar 消息投递失败",
                        )
                    }
                }
            } catch (cause: Throwable) {
                // Cancellation ends the loop quietly. Any other failure of the loop closes the
                // whole transport.
                currentCoroutineContext().ensureActive()
                failClosed(cause.message ?: "OpenIM transport 发送协程失败")
            }
        }
        receiverJob = scope.launch {
            for (incoming in inboundCustom) {
                handleIncoming(incoming)
            }
        }
        maintenanceJob = scope.launch {
            try {
                runMaintenance()
            } catch (cause: Throwable) {
                // Cancellation during close is not turned into a failClosed call.
                currentCoroutineContext().ensureActive()
                failClosed(cause.message ?: "OpenIM transport 维护失败")
            }
        }
        // The gateway starts last, so the sender, receiver and maintenance loops already exist
        // when its first callbacks arrive.
        newGateway.connect()
    }

}
