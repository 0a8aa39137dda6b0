package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelope
import cn.belleria.agentsidecar.protocol.v1.TransportDeliveryAck
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SidecarOpenIMRealtimeTransport internal constructor(
    private val platformPort: SidecarTransportPlatformPort,
    private val callbacks: SidecarOpenIMRealtimeCallbacks,
    private val scope: CoroutineScope,
    private val selfTransportUserId: String
) {
    /**
     * Keyed by logical message ID, and filled by the sending side.
     */
    private val pendingDelivery = ConcurrentHashMap<String, PendingDelivery>()
    private val reassembler = OpenIMReassembler()
    private val replayTracker = OpenIMReplayTracker()
    /**
     * receiveMutex serializes incoming handling. materialMutex guards devices and is taken inside
     * receiveMutex, never the other way round.
     */
    private val receiveMutex = Mutex()
    private val materialMutex = Mutex()
    private val devices = LinkedHashMap<String, DeviceRuntime>()

    private suspend fun handleIncoming(incoming: OpenIMIncomingCustom) {
        receiveMutex.withLock {
            trace(
                "fragment_processing",
                "fragment_id=${incoming.clientMsgId}"
            )
            try {
                // The header is read before decryption, so its fields are unverified until
                // decodeFragment succeeds. They only pick the channel and feed traces.
                val header = peekFragmentHeader(incoming.content)
                trace(
                    "fragment_header",
                    "fragment_id=${header.fragmentId} channel=${header.channelId} " +
                        "generation=${header.channelGeneration} logical_id=${header.logicalMessageId} " +
                        "index=${header.fragmentIndex} count=${header.fragmentCount}"
                )
                // The sender is matched only by the push's real sendId, never by header fields. A
                // fragment may still use a previous key/generation, so it decrypts with the
                // resolved channel. The permit and replay records below use the device's current
                // channel.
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
                    Triple(entry.key, entry.value.channel, resolvedChannel)
                }
                // The push must be addressed to this user, and its clientMsgId must equal the
                // header's fragmentId. This is checked before decryption so one fragment cannot be
                // relabelled as another.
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
                // The nonce check runs before reassembly, so a replayed fragment is rejected
                // before it can enter the reassembler.
                replayTracker.checkNonce(decoded)
                val logical = reassembler.add(decoded, ciphertext)
                if (logical == null) {
                    trace(
                        "logical_reassembly_pending",
                        "logical_id=${header.logicalMessageId} index=${header.fragmentIndex} " +
                            "count=${header.fragmentCount}"
                    )
                    // This returns from handleIncoming and releases receiveMutex. It waits for the
                    // remaining fragments without sending an ack.
                    return
                }
                require(logical.version == 1 && logical.logicalMessageId.isNotBlank()) {
                    "OpenIM logical envelope 版本或 ID 无效"
                }
                require(logical.hasPermit()) { "OpenIM logical envelope 缺少 permit" }
                val incomingNow = Instant.now()
                channel.validateReceivedPermit(logical.permit, incomingNow)
                // This runs after permit validation and returns true for an already-seen logical
                // ID. The duplicate then returns without dispatch and without sending another ack.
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
                when (logical.payloadCase) {
                    OpenIMTransportLogicalEnvelope.PayloadCase.SIDECAR_PAYLOAD -> {
                        validateSidecarEnvelope(logical.sidecarPayload)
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
                        if (stateAccepted) {
                            // devices is a plain LinkedHashMap, so it is read under materialMutex.
                            // The session callback is launched so it runs outside receiveMutex.
                            val controllerSessionId = materialMutex.withLock {
                                devices[deviceId]?.controllerSessionId
                            }
                            if (controllerSessionId != null) {
                                scope.launch {
                                    platformPort.onIncomingSidecarSession(
                                        deviceId,
                                        controllerSessionId
                                    )
                                }
                            }
                        }
                    }

                    OpenIMTransportLogicalEnvelope.PayloadCase.TRANSPORT_ERROR -> {
                        val pending = pendingDelivery[
                            logical.transportError.relatedLogicalMessageId
                        ]
                        // The error applies only to a pending send that belongs to the same
                        // device, so one peer cannot fail another device's delivery. The entry
                        // stays in pendingDelivery.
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

                    OpenIMTransportLogicalEnvelope.PayloadCase.DELIVERY_ACK -> {
                        val acknowledgedId =
                            logical.deliveryAck.acknowledgedLogicalMessageId
                        // Removing the entry means each pending send completes at most once. An
                        // ack with no match is only traced.
                        val matchedPending = pendingDelivery.remove(acknowledgedId)
                        trace(
                            "delivery_ack_received",
                            "logical_id=$acknowledgedId " +
                                "matched=${matchedPending != null} " +
                                "peer_received_at_ms=${logical.deliveryAck.receivedAtUnixMs}"
                        )
                        matchedPending?.ack?.complete(Unit)
                    }

                    OpenIMTransportLogicalEnvelope.PayloadCase.SESSION_CLOSE -> {
                        failDeviceSession(
                            deviceId,
                            logical.sessionClose.controllerSessionId,
                            "Sidecar 已关闭控制会话: ${logical.sessionClose.reason}"
                        )
                    }

                    else -> error("收到非法的 Sidecar transport payload")
                }

                // The ack is sent only after the payload was handled without throwing. A failure
                // above skips the ack and goes to failClosed.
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
                // A cancellation rethrows here instead of closing the transport. Any other
                // failure, including failed require checks, ends in failClosed.
                coroutineContext.ensureActive()
                failClosed(error.message ?: "OpenIM transport 解析失败")
            }
        }
    }

}
