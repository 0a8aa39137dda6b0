/*
 * Runs a realtime control channel to one or more sidecar devices over an OpenIM gateway
 * connection, with one logical session per device on top of it. Outgoing stream envelopes go
 * through a bounded queue to a sender coroutine. That coroutine first pushes a subscription
 * update, then sends the envelope encoded into fragments with the device channel's keys, and waits
 * for a delivery ack. Incoming custom messages go through a second queue to a receiver that
 * decodes, checks replays and permits, reassembles and dispatches by payload type, while a
 * maintenance loop refreshes channel material and retries failed devices every 30 s. Per-device
 * state lives in DeviceRuntime under materialMutex, and a controller session id that changes on
 * every reset lets stale coroutines notice they are outdated and stop.
 */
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
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import okhttp3.OkHttpClient
import cn.belleria.agentsidecar.protocol.v1.DevicePresence
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.delay
import cn.belleria.agentsidecar.protocol.v1.TransportSessionOpen
import cn.belleria.agentsidecar.protocol.v1.TransportSubscription
import cn.belleria.agentsidecar.protocol.v1.TransportSubscriptionUpdate
import kotlin.comparisons.compareBy
import kotlinx.coroutines.TimeoutCancellationException
import java.time.Instant
import kotlinx.coroutines.isActive
import kotlinx.coroutines.CompletableDeferred
import cn.belleria.agentsidecar.protocol.v1.TransportDeliveryAck
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.cancel
import kotlin.Pair
import kotlin.Unit

// Realtime sidecar transport carried over an OpenIM gateway connection.
internal class SidecarOpenIMRealtimeTransport(
    private val client: OkHttpClient,
    private val expectedInstallationId: String,
    initial: OpenIMSessionMaterial,
    private val refreshSession: suspend () -> TransportSessionResponse,
    internal val callbacks: SidecarOpenIMRealtimeCallbacks,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * Timing and size limits for the protocol. The baseline watchdog waits
     * BASELINE_SESSION_ATTEMPTS rounds of BASELINE_TIMEOUT_MS, 3 × 10 s = 30 s, before deciding
     * between a reopen and a failure.
     */
    companion object {
        const val BASELINE_TIMEOUT_MS = 10_000L
        const val BASELINE_SESSION_ATTEMPTS = 3
        const val BUSINESS_PROTOCOL_VERSION = 2
        const val DELIVERY_ACK_TIMEOUT_MS = 5_000L
        const val SESSION_OPEN_ACK_TIMEOUT_MS = 5_000L
        const val LOGICAL_SESSION_TIMEOUT_MS = 15_000L
        const val LOGICAL_SESSION_RETRY_DELAY_MS = 500L
        const val MAINTENANCE_INTERVAL_MS = 30_000L
        /**
         * Lease length requested in every session open message.
         */
        const val LEASE_SECONDS = 90
        /**
         * Each maintenance round requires the token to stay valid at least this long past now;
         * otherwise the round throws and the transport closes.
         */
        val TOKEN_RECONNECT_WINDOW: Duration = Duration.ofMinutes(1)
    }

    /**
     * Builds the transport from a raw session response, parsed with a credential required so the
     * primary constructor always receives one.
     */
    constructor(
        client: OkHttpClient,
        session: TransportSessionResponse,
        expectedInstallationId: String,
        refreshSession: suspend () -> TransportSessionResponse,
        callbacks: SidecarOpenIMRealtimeCallbacks,
    ) : this(
        client,
        expectedInstallationId,
        parseOpenIMSession(session, expectedInstallationId, requireCredential = true),
        refreshSession,
        callbacks,
    )

    /**
     * SupervisorJob keeps one failing child, such as a single open attempt, from cancelling the
     * sender, receiver and maintenance jobs; release cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Set once, by close or failClosed; the compare-and-set in both makes release run at most
     * once.
     */
    internal val closed = AtomicBoolean(false)

    /**
     * Bounded at 256; sendStreamEnvelope throws rather than suspends when it is full, and release
     * cancels it so the sender loop ends.
     */
    private val outboundPayloads = Channel<Outbound>(capacity = 256)

    /**
     * Filled from the gateway callback with trySend; an overflow closes the transport instead of
     * dropping a fragment.
     */
    private val inboundCustom = Channel<OpenIMIncomingCustom>(capacity = 256)
    /**
     * Delivery-ack waiters keyed by logical message id; an entry exists from just before its
     * fragments are sent until sendLogicalNow finishes, on every path.
     */
    private val pendingDelivery = ConcurrentHashMap<String, PendingDelivery>()
    /**
     * Concurrent set so isDeviceReady can read it without taking materialMutex; an id is added
     * when a session opens and removed by resetLogicalSession.
     */
    private val readyDevices = ConcurrentHashMap.newKeySet<String>()
    /**
     * Serializes incoming message handling so fragments reach the reassembler and replay tracker
     * one at a time.
     */
    private val receiveMutex = Mutex()
    /**
     * Held while one logical message's fragments are sent, so fragments of different messages from
     * this class never interleave; materialMutex is taken inside it.
     */
    private val outboundMutex = Mutex()
    /**
     * Guards devices, limits and every DeviceRuntime field. It is taken last: code holding a
     * subscriptionMutex or outboundMutex may take it, but nothing holds it while taking those.
     */
    internal val materialMutex = Mutex()
    private val reassembler = OpenIMReassembler()
    private val replayTracker = OpenIMReplayTracker()
    /**
     * Set by connect and nulled by release; sendLogicalNow reads it under outboundMutex and
     * refuses to send when it is null.
     */
    internal var gateway: OpenIMGateway? = null
    private var senderJob: Job? = null
    private var receiverJob: Job? = null
    private var maintenanceJob: Job? = null

    /**
     * Afterwards only the credential's expiry is checked, in runMaintenance; refreshChannels never
     * replaces it.
     */
    private var credential = initial.credential ?: error("Required value was null.")

    /**
     * Fixed identity of this transport. Every refresh must report the same generation and self
     * user id, or refreshChannels throws and the transport closes.
     */
    private val transportCredentialGeneration = initial.transportCredentialGeneration
    private val selfTransportUserId = initial.selfTransportUserId
    /**
     * Replaced on each refresh under materialMutex. sendLogicalNow reads it together with the
     * device channel, so a message is encoded with a consistent pair.
     */
    private var limits: OpenIMLimits = initial.limits
    private val traceId = UUID.randomUUID().toString()
    private val traceStart = SidecarConnectionTrace.now()

    /**
     * Per-device state keyed by device id, in a plain LinkedHashMap guarded by materialMutex.
     * Insertion order sets the order of presence snapshots, and devices start offline until
     * presence arrives.
     */
    internal val devices = LinkedHashMap<String, DeviceRuntime>().apply {
        initial.channels.forEach { (deviceId, channel) -> put(deviceId, DeviceRuntime(channel)) }
    }

    /**
     * Every trace line carries this transport's random id and the milliseconds since construction,
     * so the events of one connection can be grouped.
     */
    internal fun trace(phase: String, fields: String = "") {
        SidecarConnectionTrace.event(
            phase,
            "connection=$traceId elapsed_ms=${SidecarConnectionTrace.now() - traceStart} $fields",
        )
    }

    /**
     * Creates the gateway and starts the sender, receiver and maintenance coroutines before the
     * gateway connects, so queued work already has a consumer. Throws if the transport was already
     * closed.
     */
    fun connect() {
        trace("transport_connect", "credential_generation=${transportCredentialGeneration} devices=${devices.size}")
        check(!closed.get()) { "OpenIM transport socket 已关闭" }
        val newGateway = OpenIMGateway(
            scope = scope,
            client = client,
            credential = credential,
            userId = selfTransportUserId,
            maxFrame = limits.maxEncodedFrameBytes,
            onReady = {
                scope.launch {
                    readyAfterPresenceCheck()
                }
            },
            onCustom = { incoming ->
                if (inboundCustom.trySend(incoming).isFailure) {
                    failClosed("OpenIM inbound queue 已满")
                }
            },
            onUserStatus = { status ->
                scope.launch {
                    applyPresenceStatus(status)
                }
            },
            onClosed = failClosedReference(),
            traceId = traceId,
        ).also { gateway = it }
        // Sends queued envelopes one at a time. Each first updates the device's subscription under
        // the envelope's session id. The business envelope is sent, stamped with the current time
        // and awaited for a delivery ack, only when that update was delivered, so an envelope
        // whose session has since changed is dropped.
        senderJob = scope.launch {
            try {
                for (outbound in outboundPayloads) {
                    try {
                        val deliveryInvalidated = sendSubscriptionUpdate(
                            outbound.deviceId,
                            outbound.sessionId,
                            outbound.envelope,
                        )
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
                        // A cancelled sender rethrows here instead of marking the device failed;
                        // any other error fails only that device's session, and the loop
                        // continues.
                        currentCoroutineContext().ensureActive()
                        failDeviceSession(
                            outbound.deviceId,
                            outbound.sessionId,
                            cause.message ?: "Sidecar 消息投递失败",
                        )
                    }
                }
            } catch (cause: Throwable) {
                // Errors outside a single item's handling close the whole transport; cancellation
                // is rethrown first.
                currentCoroutineContext().ensureActive()
                failClosed(cause.message ?: "OpenIM transport 发送协程失败")
            }
        }
        // Processes incoming fragments strictly in arrival order; handleIncoming catches its own
        // errors, so this loop ends only through cancellation.
        receiverJob = scope.launch {
            for (incoming in inboundCustom) {
                handleIncoming(incoming)
            }
        }
        // Any maintenance failure, such as an expiring token or a changed identity, closes the
        // transport.
        maintenanceJob = scope.launch {
            try {
                runMaintenance()
            } catch (cause: Throwable) {
                currentCoroutineContext().ensureActive()
                failClosed(cause.message ?: "OpenIM transport 维护失败")
            }
        }
        // Started last, after all three consumers exist.
        newGateway.connect()
    }

    /**
     * Lock-free read of the ready set; true only between a successful open and the next reset of
     * that device.
     */
    fun isDeviceReady(deviceId: String): Boolean = deviceId in readyDevices

    /**
     * Polls through awaitDeviceReady, which also kicks a session open; throws
     * TimeoutCancellationException after timeoutMs, 30 s by default.
     */
    suspend fun waitUntilDeviceReady(deviceId: String, timeoutMs: Long = 30_000L) {
        // A new wait clears any earlier failure so the session may be opened again.
        materialMutex.withLock { devices[deviceId]?.failureReason = null }
        withTimeout(timeoutMs) { awaitDeviceReady(deviceId) }
    }

    /**
     * Queues an envelope for the sender coroutine. The controller session id is captured now, so
     * if the device's session is reset before the sender runs, the envelope is dropped rather than
     * sent on the new session. Throws when the device is not ready or the queue is full or closed.
     */
    suspend fun sendStreamEnvelope(deviceId: String, envelope: StreamEnvelope) {
        val controllerSessionId = materialMutex.withLock {
            check(!closed.get() && isDeviceReady(deviceId)) { "工作站 Sidecar 控制通道未就绪" }
            checkNotNull(devices[deviceId]).controllerSessionId
        }
        // A snapshot request also replaces the device's whole subscription set in
        // sendSubscriptionUpdate, so its target must name both agent and conversation.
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
        // trySend never suspends; with 256 envelopes already queued the caller gets an exception
        // at once.
        check(outboundPayloads.trySend(Outbound(deviceId, controllerSessionId, outbound)).isSuccess) {
            "Sidecar 发送队列已满或已关闭"
        }
    }

    /**
     * Runs in the caller's coroutine, not through the send queue. An unknown device is ignored,
     * and a failed update fails the device session instead of throwing. When the session is not
     * open, the update returns early and the pair stays in the set.
     */
    suspend fun forgetConversationSubscription(deviceId: String, key: SidecarConversationKey) {
        val controllerSessionId = materialMutex.withLock { devices[deviceId]?.controllerSessionId } ?: return
        sendSubscriptionUpdate(deviceId, controllerSessionId, removedSubscription = key.agentInstanceId to key.conversationId)
    }

    /**
     * Fire-and-forget request to open a device session. The opening flag is set under the lock
     * before openLogicalSession runs, so repeated kicks, such as the 100 ms polls of
     * awaitDeviceReady, start no second open while it stays set. Devices that are offline, opened,
     * opening or failed are skipped.
     */
    internal fun kickDeviceSessionOpen(deviceId: String) {
        scope.launch {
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

    /**
     * A local close releases resources but, unlike failClosed, does not call onClosed; a second
     * call does nothing.
     */
    fun close() {
        trace("transport_close_local")
        if (!closed.compareAndSet(false, true)) return
        release()
    }

    /**
     * Applies a presence map keyed by peer transport user id; devices missing from the map keep
     * their state. A device going offline has its session reset. After the lock is released, the
     * full snapshot is reported and then each change. Every online device without an open session,
     * an open in progress or a recorded failure gets an open launched. Example: A was online and
     * its peer is reported false, which gives one change (A, false), a reset, and no open for A.
     */
    internal suspend fun applyPresence(statusByPeer: Map<String, Boolean>) {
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
                if (device.online && !device.opened && !device.opening && device.failureReason == null) {
                    device.opening = true
                    openDeviceIds += deviceId
                }
            }
        }
        callbacks.onPresenceSnapshot(
            snapshot.entries.map { (deviceId, online) -> devicePresence(deviceId, online) },
        )
        changes.forEach { (deviceId, online) -> callbacks.onPresenceChanged(devicePresence(deviceId, online)) }
        openDeviceIds.forEach { deviceId -> scope.launch { openLogicalSession(deviceId) } }
    }

    /**
     * Opens the device's logical session and marks it ready. Only one open runs per device,
     * because a still-active openingJob makes a second call return.
     */
    internal suspend fun openLogicalSession(deviceId: String) {
        val job = currentCoroutineContext()[Job]
        val openingSessionId = materialMutex.withLock {
            // 加锁后检查，避免关闭或切设备后旧任务继续修改逻辑状态。
            val runtimeAfter = devices[deviceId] ?: return
            if (!runtimeAfter.online || runtimeAfter.opened) return
            // 去重状态跟随当前 DeviceRuntime 的 openingJob。
            val existingOpenJob = runtimeAfter.openingJob
            if (existingOpenJob != null && existingOpenJob.isActive) return
            runtimeAfter.opening = true
            runtimeAfter.openingJob = job
            runtimeAfter.baselineReceived = false
            // 每次发起打开都递增，基线超时按此预算决定重建或失败。
            runtimeAfter.baselineAttempt += 1
            // The captured id is compared again after the open, so an open that outlives a reset
            // does not mark the new session ready.
            runtimeAfter.controllerSessionId
        }
        try {
            // 打开逻辑会话必须在超时/取消时结束本次 opening，
            // 否则 opening 会一直保持 true，导致后续重试被绕过成死状态。
            withTimeout(15_000L) {
                establishSessionOpener(deviceId, openingSessionId)
            }
            // If the device was reset or went offline while opening, the captured id no longer
            // matches or the device is offline, and nothing is marked.
            val opened = materialMutex.withLock {
                val ready = devices[deviceId]
                if (ready == null || ready.controllerSessionId != openingSessionId || !ready.online) return@withLock false
                // open 成功后清理 opening、openingJob 与 failureReason。
                ready.opening = false
                ready.openingJob = null
                ready.failureReason = null
                ready.opened = true
                readyDevices.add(deviceId)
                true
            }
            if (!opened) return
            trace("device_ready", "device=$deviceId session=$openingSessionId")
            callbacks.onDeviceReady(deviceId)
            // Sidecar 控制会话成功只代表协议链路建立；业务可写仍要等 baseline。
            startBaselineWatchdog(deviceId, openingSessionId)
        } catch (error: Throwable) {
            // If this coroutine itself was cancelled, for example by resetLogicalSession
            // cancelling openingJob, the cancellation propagates here without recording a failure.
            // Expiry of the 15 s limit leaves the coroutine active, so that case reaches
            // failDeviceSession.
            currentCoroutineContext().ensureActive()
            trace(
                "device_open_failed",
                "device=$deviceId session=$openingSessionId error=${error.javaClass.simpleName}",
            )
            failDeviceSession(
                deviceId = deviceId,
                sessionId = openingSessionId,
                reason = "Sidecar 控制通道建立失败，请重试",
            )
        }
    }

    /**
     * Marks the device failed only if sessionId is still its current session and the transport is
     * open; stale callers from an older session change nothing. The recorded failure blocks kicks
     * and presence-triggered opens until waitUntilDeviceReady or the maintenance loop clears it.
     */
    private suspend fun failDeviceSession(
        deviceId: String,
        sessionId: String,
        reason: String,
    ) {
        materialMutex.withLock {
            val runtime = devices[deviceId] ?: return
            // 失败对象必须仍是当前会话，不能把新会话的状态误清掉。
            if (runtime.controllerSessionId != sessionId) return
            if (closed.get()) return
            // openingJob is cleared before the reset because this may run inside that very job, as
            // from the catch in openLogicalSession; resetLogicalSession would otherwise cancel the
            // caller.
            runtime.openingJob = null
            resetLogicalSession(runtime)
            // Set after the reset, since resetLogicalSession clears failureReason.
            runtime.failureReason = reason
        }
        trace("device_session_failed", "device=$deviceId session=$sessionId reason=${reason.replace(' ', '_')}")
        callbacks.onDeviceSessionReset(deviceId)
    }

    /**
     * Starts a fresh watchdog for an opened session still waiting for its baseline, cancelling any
     * earlier one. handleBaselineTimeout runs only after all 30 s pass with the same session still
     * open and no baseline.
     */
    private suspend fun startBaselineWatchdog(deviceId: String, sessionId: String) {
        materialMutex.withLock {
            val runtime = devices[deviceId] ?: return
            if (runtime.controllerSessionId != sessionId || !runtime.opened || runtime.baselineReceived) return
            runtime.baselineWatchdog?.cancel()
            runtime.baselineWatchdog = scope.launch {
                // 启动后按基线预算等待；超预算仍未收到真实 baseline_sync_ack 则 reopen/fail。
                repeat(BASELINE_SESSION_ATTEMPTS) {
                    delay(BASELINE_TIMEOUT_MS)
                    // The state is checked again after every delay. The loop stops early once the
                    // baseline arrives or the session changes.
                    val canContinue = materialMutex.withLock {
                        val snapshot = devices[deviceId] ?: return@withLock false
                        snapshot.controllerSessionId == sessionId &&
                            snapshot.opened &&
                            !snapshot.baselineReceived
                    }
                    if (!canContinue) return@launch
                }
                handleBaselineTimeout(deviceId, sessionId)
            }
        }
    }

    /**
     * Decides under the lock through sidecarDecideBaselineTimeoutAction, which is given the
     * expected and current session, the opened and baseline flags and the attempt count. The
     * watchdog reference is cleared only for the matching session, so a newer session's watchdog
     * survives.
     */
    internal suspend fun handleBaselineTimeout(deviceId: String, sessionId: String) {
        val action = materialMutex.withLock {
            val runtime = devices[deviceId] ?: return
            val decided = sidecarDecideBaselineTimeoutAction(
                expectedSessionId = sessionId,
                currentSessionId = runtime.controllerSessionId,
                opened = runtime.opened,
                baselineReceived = runtime.baselineReceived,
                attempt = runtime.baselineAttempt,
                maxAttempts = 3,
            )
            if (runtime.controllerSessionId == sessionId) {
                runtime.baselineWatchdog = null
            }
            if (decided == SidecarBaselineTimeoutAction.REOPEN_SESSION) {
                // fail-close 重开：reopen 要重新走 ready -> baseline，未达预算时不能落假 error。
                resetLogicalSession(runtime, false)
                // Keeps kicks and presence updates from launching a parallel open before
                // openLogicalSession below claims the device.
                runtime.opening = true
            }
            decided
        }

        when (action) {
            SidecarBaselineTimeoutAction.IGNORE -> return
            SidecarBaselineTimeoutAction.REOPEN_SESSION -> openLogicalSession(deviceId)
            SidecarBaselineTimeoutAction.FAIL_DEVICE -> failDeviceSession(
                deviceId = deviceId,
                sessionId = sessionId,
                reason = "Sidecar Agent 列表同步超时，请重试",
            )
        }
    }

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
                                .setRequestedLeaseSeconds(LEASE_SECONDS)
                        ),
                    waitForDelivery = true,
                    expectedSessionId = sessionId
                )
                // false means the device's controller session changed before sending; the open is
                // abandoned without error.
                if (!opened) return
                // handshake = true lets the update go out before the session is marked opened, and
                // makes its failures propagate out of this method.
                sendSubscriptionUpdate(deviceId, sessionId, handshake = true)
                return
            } catch (e: TimeoutCancellationException) {
                // Timed out: retry after a short delay.
            }
            // Only a TimeoutCancellationException leads to a retry. If the timeout came from an
            // enclosing withTimeout, this coroutine is already cancelled and ensureActive throws,
            // so the loop never outlives its caller's limit.
            currentCoroutineContext().ensureActive()
            delay(500L)
        }
    }

    /**
     * Sends the device's full current subscription set as a new revision and waits for its
     * delivery ack; returns true only when it was delivered. The device's subscriptionMutex makes
     * revisions leave in the order they are numbered. Example: the set {(b,2),(a,9),(a,1)} is sent
     * as a device-wide entry followed by (a,1),(a,9),(b,2), sorted by agent and then conversation.
     */
    internal suspend fun sendSubscriptionUpdate(
        deviceId: String,
        sessionId: String,
        envelope: StreamEnvelope? = null,
        handshake: Boolean = false,
        removedSubscription: Pair<String, String>? = null
    ): Boolean {
        // The runtime object is captured so that a device removed and re-added by a refresh is
        // detected by identity below, not just by id.
        val runtime = materialMutex.withLock { devices[deviceId] } ?: return false
        return runtime.subscriptionMutex.withLock {
            runCatching {
                val update = materialMutex.withLock {
                    // Rechecked after waiting for subscriptionMutex, since the session may have
                    // been reset, the device replaced, or the device gone offline in the meantime;
                    // any of these sends nothing and returns false.
                    if (closed.get() || devices[deviceId] !== runtime || runtime.controllerSessionId != sessionId || !runtime.online) {
                        return@withLock null
                    }
                    // Outside the handshake an update is sent only for an opened session, so the
                    // set stays unchanged for a device still opening.
                    if (!handshake && !runtime.opened) {
                        return@withLock null
                    }
                    if (envelope != null && envelope.hasSnapshotRequest()) {
                        val request = envelope.snapshotRequest
                        runtime.subscriptions.clear()
                        runtime.subscriptions += request.agentInstanceId to request.conversationId
                    }
                    removedSubscription?.let { runtime.subscriptions.remove(it) }
                    // Revisions restart at 0 on each session reset, so the first update of a
                    // session carries revision 1.
                    runtime.subscriptionRevision += 1
                    TransportSubscriptionUpdate.newBuilder()
                        .setControllerSessionId(sessionId)
                        .setRevision(runtime.subscriptionRevision)
                        .addSubscriptions(TransportSubscription.newBuilder().setDeviceId(deviceId))
                        .apply {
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
                // A failure for a session that is no longer current is ignored. Handshake failures
                // are rethrown to the open path; any other failure, including a 5 s delivery-ack
                // timeout, fails the device session and returns false.
                val current = materialMutex.withLock { devices[deviceId] === runtime && runtime.controllerSessionId == sessionId }
                if (!current) return@withLock false
                if (handshake) throw error
                failDeviceSession(deviceId, sessionId, error.message ?: "OpenIM subscription 更新失败")
                false
            }
        }
    }

    /**
     * Every 30 s it stops if the token is due within a minute, then refreshes channel material. It
     * clears the recorded failures of online devices and kicks a new open for each. Device lists
     * are copied under the lock and acted on after it is released. Any exception ends the loop and
     * closes the transport through connect.
     */
    private suspend fun runMaintenance() {
        while (scope.isActive && !closed.get()) {
            delay(30_000L)
            // Example: with a token expiring 50 s from now the check fails, since expiry must be
            // later than now plus 60 s.
            check(credential.tokenExpiresAt > Instant.now().plus(TOKEN_RECONNECT_WINDOW)) {
                "OpenIM token 即将过期，需要重新交换 transport session"
            }
            refreshChannels()
            materialMutex.withLock {
                val retryDevices = devices
                    .filterValues { it.online && it.failureReason != null }
                    .keys
                    .toList()
                retryDevices.forEach { deviceId ->
                    devices[deviceId]?.failureReason = null
                }
                retryDevices
            }.forEach { deviceId -> kickDeviceSessionOpen(deviceId) }
            materialMutex.withLock {
                devices
                    .filterValues { it.online && it.opened }
                    .map { (deviceId, runtime) -> deviceId to runtime.controllerSessionId }
            }.forEach { (deviceId, controllerSessionId) ->
                // Re-send the subscription for every opened session.
                sendSubscriptionUpdate(deviceId, controllerSessionId)
            }
        }
    }

    /**
     * Merges a fresh session response into the device map. Removed devices lose their keys and
     * presence subscription and are reported offline, while new devices start offline with
     * presence subscribed. A changed generation wipes old keys and resets the session, and if the
     * device is online a refreshDeviceSession is launched. A changed key id in the same generation
     * keeps the older channels that sidecarRetainPreviousChannels returns, so fragments made with
     * them still decode, and wipes the rest.
     */
    private suspend fun refreshChannels() {
        val response = refreshSession()
        val refreshed = parseOpenIMSession(
            response = response,
            expectedInstallationId = expectedInstallationId,
            requireCredential = false,
        )
        // The credential is never replaced, so a refresh reporting a different generation or self
        // id cannot be applied and closes the transport through the maintenance loop.
        require(
            refreshed.transportCredentialGeneration == transportCredentialGeneration &&
                refreshed.selfTransportUserId == selfTransportUserId,
        ) { "OpenIM transport identity 已变化，需要重建 transport session" }
        val sidecarUserIdsToSubscribe = mutableListOf<String>()
        val sidecarUserIdsToUnsubscribe = mutableListOf<String>()
        val removedDeviceIds = mutableListOf<String>()
        val refreshedDeviceIds = mutableListOf<String>()
        materialMutex.withLock {
            devices.keys.minus(refreshed.channels.keys).forEach { deviceId ->
                devices.remove(deviceId)?.let { runtime ->
                    removedDeviceIds += deviceId
                    sidecarUserIdsToUnsubscribe += runtime.channel.peerTransportUserId
                    clearRuntime(runtime)
                }
            }
            refreshed.channels.forEach { (deviceId, channel) ->
                val runtime = devices[deviceId]
                if (runtime == null) {
                    devices[deviceId] = DeviceRuntime(channel)
                    sidecarUserIdsToSubscribe += channel.peerTransportUserId
                } else {
                    // A device id that now maps to a different peer user is rejected the same way.
                    require(runtime.channel.peerTransportUserId == channel.peerTransportUserId) {
                        "Sidecar transport identity 已变化，需要重建 transport session"
                    }
                    if (runtime.channel.generation != channel.generation) {
                        clearRuntime(runtime)
                        runtime.channel = channel
                        resetLogicalSession(runtime)
                        if (runtime.online) refreshedDeviceIds += deviceId
                    } else {
                        if (runtime.channel.keyId != channel.keyId) {
                            val now = Instant.now()
                            val retained = sidecarRetainPreviousChannels(
                                previous = runtime.previousChannels,
                                current = runtime.channel,
                                incoming = channel,
                                now = now,
                            )
                            // Identity comparison, so only the channel objects dropped from the
                            // retained list have their keys cleared.
                            runtime.previousChannels
                                .filter { old -> retained.none { it === old } }
                                .forEach { it.clearKey() }
                            runtime.previousChannels.clear()
                            runtime.previousChannels.addAll(retained)
                        }
                        runtime.channel = channel
                    }
                }
            }
            limits = refreshed.limits
        }
        if (sidecarUserIdsToSubscribe.isNotEmpty() || sidecarUserIdsToUnsubscribe.isNotEmpty()) {
            // The gateway must accept the presence subscription change; a false result throws.
            require(
                checkNotNull(gateway).updateUserStatusSubscriptions(
                    subscribeUserIds = sidecarUserIdsToSubscribe,
                    unsubscribeUserIds = sidecarUserIdsToUnsubscribe,
                ),
            ) { "更新 OpenIM 在线状态订阅失败" }
        }
        removedDeviceIds.forEach { deviceId ->
            callbacks.onPresenceChanged(devicePresence(deviceId, online = false))
        }
        refreshedDeviceIds.forEach { deviceId ->
            scope.launch { refreshDeviceSession(deviceId) }
        }
    }

    /**
     * Stamps version 1 and a fresh logical id, encodes the envelope into fragments for the
     * device's current channel and sends each one, waiting for the gateway's result. With
     * waitForDelivery it then waits up to 5 s for the peer's delivery ack and throws
     * TimeoutCancellationException when that expires. Returns false without sending when
     * expectedSessionId no longer matches the device; throws when the transport is closed, the
     * gateway is gone, or the channel is revoked.
     */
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
        // The waiter is registered before any fragment leaves, so an ack that arrives before the
        // send loop finishes still finds it.
        val ack = if (waitForDelivery) CompletableDeferred<Unit>().also { response ->
            pendingDelivery[logicalId] = PendingDelivery(deviceId, expectedSessionId, response)
        } else {
            null
        }
        return try {
            outboundMutex.withLock {
                check(!closed.get()) { "OpenIM realtime transport 已关闭" }
                val activeGateway = checkNotNull(gateway) { "OpenIM gateway 不在线" }
                val (channel, currentLimits) = materialMutex.withLock {
                    val runtime = checkNotNull(devices[deviceId]) { "Sidecar transport channel 已撤销" }
                    // The device is bound to another controller session; nothing is sent.
                    if (expectedSessionId != null && runtime.controllerSessionId != expectedSessionId) {
                        return false
                    }
                    runtime.channel to limits
                }
                // Fragments go out in order, one at a time; a non-null Throwable from the gateway
                // callback aborts the message with that error.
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
                // The ack is awaited after outboundMutex is released, so other messages can be
                // sent while this one waits. A TRANSPORT_ERROR reply or a session reset completes
                // it exceptionally instead.
                withTimeout(5_000L) { ack.await() }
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
            // Removes the waiter on every outcome; an ack arriving later finds no entry and is
            // only traced.
            pendingDelivery.remove(logicalId)
        }
    }

    /**
     * Handles one incoming custom message. It finds the device by the sender's user id and picks
     * the channel whose key id and generation match the fragment header, either the current one or
     * a retained older one. It then checks the receiver and fragment id, decodes, rejects replayed
     * nonces and reassembles. A completed envelope needs version 1, an id and a permit valid for
     * the current channel, and duplicates are dropped without a new ack. Any error, from an
     * unknown sender to a bad permit, closes the whole transport.
     */
    private suspend fun handleIncoming(incoming: OpenIMIncomingCustom) {
        receiveMutex.withLock {
            trace(
                "fragment_processing",
                "fragment_id=${incoming.clientMsgId}"
            )
            try {
                // The header is read before decoding to find the matching channel key; its
                // fragment id is then checked against the push's message id.
                val header = peekFragmentHeader(incoming.content)
                trace(
                    "fragment_header",
                    "fragment_id=${header.fragmentId} channel=${header.channelId} " +
                        "generation=${header.channelGeneration} logical_id=${header.logicalMessageId} " +
                        "index=${header.fragmentIndex} count=${header.fragmentCount}"
                )
                val (deviceId, channel, fragmentChannel) = materialMutex.withLock {
                    val entry = devices.entries.firstOrNull {
                        it.value.channel.peerTransportUserId == incoming.sendId
                    } ?: throw IllegalStateException("OpenIM push 来自未授权 Sidecar identity")
                    val activeChannelMatches =
                        entry.value.channel.keyId == header.keyId &&
                            entry.value.channel.generation == header.channelGeneration
                    val resolvedChannel = if (activeChannelMatches) {
                        entry.value.channel
                    } else {
                        entry.value.previousChannels.firstOrNull {
                            it.keyId == header.keyId && it.generation == header.channelGeneration
                        } ?: throw IllegalStateException("OpenIM fragment 使用未知或已撤销的 channel key")
                    }
                    // Returns the current channel for permit checks and the resolved one for
                    // decoding; they differ when an older key is still retained.
                    Triple(entry.key, entry.value.channel, resolvedChannel)
                }
                require(
                    incoming.recvId == selfTransportUserId &&
                        incoming.clientMsgId == header.fragmentId
                ) { "OpenIM push 的真实 sender/receiver 与 channel 不一致" }
                val (decoded, ciphertext) = decodeFragment(
                    incoming.content,
                    incoming.sendId,
                    incoming.recvId,
                    fragmentChannel
                )
                replayTracker.checkNonce(decoded)
                val logical = reassembler.add(decoded, ciphertext)
                // null means fragments of this logical message are still missing; the message
                // waits in the reassembler.
                if (logical == null) {
                    trace(
                        "logical_reassembly_pending",
                        "logical_id=${header.logicalMessageId} index=${header.fragmentIndex} " +
                            "count=${header.fragmentCount}"
                    )
                    return
                }
                require(logical.version == 1 && logical.logicalMessageId.isNotBlank()) {
                    "OpenIM logical envelope 版本或 ID 无效"
                }
                require(logical.hasPermit()) { "OpenIM logical envelope 缺少 permit" }
                val incomingNow = Instant.now()
                channel.validateReceivedPermit(logical.permit, incomingNow)
                // recordLogical returns true for an id already seen on this channel, and the
                // repeat is dropped before dispatch.
                if (replayTracker.recordLogical(channel.channelId, logical.logicalMessageId)) {
                    trace(
                        "logical_ignored",
                        "logical_id=${logical.logicalMessageId} reason=duplicate"
                    )
                    return
                }
                trace(
                    "logical_received",
                    "logical_id=${logical.logicalMessageId} payload=${logical.payloadCase} " +
                        "stream_id=${logical.sidecarPayload.messageId} " +
                        "business_payload=${logical.sidecarPayload.payloadCase}"
                )
                // Acks, lease renewals and session closes are not acknowledged back to the peer.
                val requiresAck = logical.payloadCase !in setOf(
                    OpenIMTransportLogicalEnvelope.PayloadCase.DELIVERY_ACK,
                    OpenIMTransportLogicalEnvelope.PayloadCase.LEASE_RENEW,
                    OpenIMTransportLogicalEnvelope.PayloadCase.SESSION_CLOSE
                )
                if (logical.sidecarPayload.hasAgentInstancesChanged()) {
                    val changed = logical.sidecarPayload.agentInstancesChanged
                    trace(
                        "agent_baseline_received",
                        "logical_id=${logical.logicalMessageId} " +
                            "stream_id=${logical.sidecarPayload.messageId} " +
                            "device=$deviceId complete=${changed.complete} " +
                            "count=${changed.agentInstancesCount} revision=${changed.revision}"
                    )
                }
                // Any payload case not listed below throws, which closes the transport through the
                // catch.
                when (logical.payloadCase) {
                    OpenIMTransportLogicalEnvelope.PayloadCase.SIDECAR_PAYLOAD -> {
                        validateSidecarEnvelope(logical.sidecarPayload)
                        // True only when a complete baseline pruned subscriptions; the callback
                        // receives the envelope either way.
                        val stateAccepted = reconcileAgentBaseline(
                            deviceId,
                            logical.sidecarPayload
                        )
                        callbacks.onEnvelope(deviceId, logical.sidecarPayload)
                        trace(
                            "business_envelope_applied",
                            "logical_id=${logical.logicalMessageId} " +
                                "stream_id=${logical.sidecarPayload.messageId} " +
                                "payload=${logical.sidecarPayload.payloadCase}"
                        )
                        // Launched rather than awaited, so receiveMutex is released and later
                        // messages, including delivery acks, keep being processed.
                        if (stateAccepted) {
                            val controllerSessionId = materialMutex.withLock {
                                devices[deviceId]?.controllerSessionId
                            }
                            if (controllerSessionId != null) {
                                scope.launch {
                                    handleIncomingSubscriptionUpdate(
                                        deviceId,
                                        controllerSessionId
                                    )
                                }
                            }
                        }
                    }

                    // Fails the matching waiter so its sendLogicalNow throws with the peer's
                    // message; the error is ignored when the related id is unknown or belongs to
                    // another device.
                    OpenIMTransportLogicalEnvelope.PayloadCase.TRANSPORT_ERROR -> {
                        val pending = pendingDelivery[
                            logical.transportError.relatedLogicalMessageId
                        ]
                        if (pending?.deviceId == deviceId) {
                            pending.ack.completeExceptionally(
                                IllegalStateException(
                                    logical.transportError.error.message.ifBlank {
                                        "Sidecar transport 拒绝消息"
                                    }
                                )
                            )
                        }
                    }

                    // An ack for an id no longer waiting, such as one arriving after the 5 s
                    // timeout, is traced with matched=false and otherwise ignored.
                    OpenIMTransportLogicalEnvelope.PayloadCase.DELIVERY_ACK -> {
                        val acknowledgedId =
                            logical.deliveryAck.acknowledgedLogicalMessageId
                        val matchedPending = pendingDelivery.remove(acknowledgedId)
                        trace(
                            "delivery_ack_received",
                            "logical_id=$acknowledgedId " +
                                "matched=${matchedPending != null} " +
                                "peer_received_at_ms=${logical.deliveryAck.receivedAtUnixMs}"
                        )
                        matchedPending?.ack?.complete(Unit)
                    }

                    // Uses the peer's controller session id, so a close for an older session
                    // leaves the current one untouched.
                    OpenIMTransportLogicalEnvelope.PayloadCase.SESSION_CLOSE -> {
                        failDeviceSession(
                            deviceId,
                            logical.sessionClose.controllerSessionId,
                            "Sidecar 已关闭控制会话: ${logical.sessionClose.reason}"
                        )
                    }

                    else -> error("收到非法的 Sidecar transport payload")
                }

                // Sent after the payload was handled, and this ack does not wait for an ack of its
                // own.
                if (requiresAck) {
                    sendLogicalNow(
                        deviceId,
                        OpenIMTransportLogicalEnvelope.newBuilder().setDeliveryAck(
                            TransportDeliveryAck.newBuilder()
                                .setAcknowledgedLogicalMessageId(logical.logicalMessageId)
                                .setReceivedAtUnixMs(System.currentTimeMillis())
                        )
                    )
                }
            } catch (error: Throwable) {
                // Cancellation of the receiver is rethrown; every other error ends the transport,
                // not just this message.
                coroutineContext.ensureActive()
                failClosed(error.message ?: "OpenIM transport 解析失败")
            }
        }
    }

    /**
     * The transport-level sequencing fields must be empty, as sendStreamEnvelope sends them, and
     * the timestamp must be plausible. Example: with the local clock at 1_000_000 ms, sentAtUnixMs
     * must lie between 880_000 and 1_030_000.
     */
    private fun validateSidecarEnvelope(envelope: StreamEnvelope) {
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

    /**
     * Only a complete agent list with a non-blank runtime epoch and a non-zero revision counts as
     * the baseline. It marks the baseline received, resets the attempt count, stops the watchdog
     * and drops subscriptions whose agent is no longer listed. Example: subscriptions
     * (a1,c1),(a9,c2) with agents {a1} keep only (a1,c1) and return true.
     */
    private suspend fun reconcileAgentBaseline(
        deviceId: String,
        envelope: StreamEnvelope
    ): Boolean {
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

    /**
     * Every caller holds materialMutex. Ends the current logical session: the device leaves the
     * ready set, its open job is cancelled, and waiters of the old session fail at once instead of
     * timing out. A new controller session id makes any coroutine still holding the old id give up
     * at its next check. Subscriptions are kept for the next session; only the revision restarts.
     */
    private fun resetLogicalSession(runtime: DeviceRuntime, clearBaselineAttempt: Boolean = true) {
        readyDevices.remove(runtime.channel.sidecarDeviceId)
        runtime.openingJob?.cancel()
        runtime.openingJob = null
        runtime.failureReason = null
        val deviceId = runtime.channel.sidecarDeviceId
        val sessionId = runtime.controllerSessionId
        // Runs before the session id is replaced below, since stale waiters are matched by the old
        // id.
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
        // A baseline-timeout reopen passes false, so the attempt count keeps growing across
        // reopens.
        if (clearBaselineAttempt) runtime.baselineAttempt = 0
        runtime.controllerSessionId = UUID.randomUUID().toString()
        runtime.subscriptionRevision = 0
        runtime.opened = false
        runtime.opening = false
    }

    /**
     * Wipes the key material of the current channel and of every retained one, then resets the
     * session; used on device removal, on a generation change and on release.
     */
    private fun clearRuntime(runtime: DeviceRuntime) {
        runtime.channel.clearKey()
        for (previous in runtime.previousChannels) previous.clearKey()
        runtime.previousChannels.clear()
        resetLogicalSession(runtime)
    }

    /**
     * The trace is written even for a repeated call, with the reason cut to 160 characters; only
     * the first call releases and reports onClosed.
     */
    internal fun failClosed(reason: String) {
        trace("transport_fail", "reason=${reason.replace(' ', '_').take(160)}")
        if (!closed.compareAndSet(false, true)) return
        release()
        callbacks.onClosed(reason)
    }

    /**
     * Stops everything synchronously except key wiping: pending waiters are cancelled, queues are
     * closed, and replay and reassembly state are cleared. Device keys are cleared in a coroutine
     * because materialMutex may be held elsewhere. Because its job is NonCancellable, that
     * coroutine is not a child of the scope and survives the scope.cancel() that follows.
     */
    private fun release() {
        gateway?.close()
        gateway = null
        maintenanceJob?.cancel()
        senderJob?.cancel()
        receiverJob?.cancel()
        outboundPayloads.cancel()
        inboundCustom.cancel()
        pendingDelivery.values.forEach { it.ack.cancel() }
        pendingDelivery.clear()
        readyDevices.clear()
        reassembler.clear()
        replayTracker.clear()
        scope.launch(NonCancellable) {
            materialMutex.withLock {
                devices.values.forEach(::clearRuntime)
                devices.clear()
            }
        }
        scope.cancel()
    }

    // Nested value types that track per-device runtime state, outbound envelopes and pending
    // delivery acknowledgements.
    internal data class DeviceRuntime(
        var channel: OpenIMChannel,
        val previousChannels: MutableList<OpenIMChannel> = mutableListOf(),
        var controllerSessionId: String = UUID.randomUUID().toString(),
        var subscriptionRevision: Long = 0L,
        val subscriptionMutex: Mutex = Mutex(),
        val subscriptions: MutableSet<Pair<String, String>> = linkedSetOf(),
        var online: Boolean = false,
        var opening: Boolean = false,
        var opened: Boolean = false,
        var baselineReceived: Boolean = false,
        var baselineAttempt: Int = 0,
        var baselineWatchdog: Job? = null,
        var openingJob: Job? = null,
        var failureReason: String? = null,
    )

    /**
     * A queued stream envelope bound to the controller session that was current when it was
     * queued.
     */
    private data class Outbound(
        val deviceId: String,
        val sessionId: String,
        val envelope: StreamEnvelope,
    )

    /**
     * A delivery-ack waiter. sessionId is null when the send named no session, and
     * resetLogicalSession never fails such a waiter.
     */
    private data class PendingDelivery(
        val deviceId: String,
        val sessionId: String?,
        val ack: CompletableDeferred<Unit>,
    )
}

/**
 * Removes every pair whose agent id is not available and reports whether anything was removed.
 * Example: {(a1,c1),(a2,c2)} with {a1} leaves {(a1,c1)} and returns true; an empty available set
 * empties the subscriptions.
 */
fun retainAvailableAgentSubscriptions(
    subscriptions: MutableSet<Pair<String, String>>,
    availableAgentIds: Set<String>,
): Boolean {
    val originalSize = subscriptions.size
    subscriptions.removeAll { (agentId, _) -> agentId !in availableAgentIds }
    return subscriptions.size != originalSize
}
