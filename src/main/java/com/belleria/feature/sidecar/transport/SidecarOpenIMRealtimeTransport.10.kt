package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import java.util.UUID
import kotlin.Pair
import kotlin.Unit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

class SidecarOpenIMRealtimeTransport {

    // Nested value types that track per-device runtime state, outbound envelopes and pending
    // delivery acknowledgements.
    private data class DeviceRuntime(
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
     * An outbound envelope always names both the target device and the session.
     */
    private data class Outbound(
        val deviceId: String,
        val sessionId: String,
        val envelope: StreamEnvelope,
    )

    /**
     * The session id is nullable here, unlike in Outbound, so an acknowledgement can be awaited
     * for a device with no session; the ack carries no value and signals only completion or
     * failure.
     */
    private data class PendingDelivery(
        val deviceId: String,
        val sessionId: String?,
        val ack: CompletableDeferred<Unit>,
    )
}
