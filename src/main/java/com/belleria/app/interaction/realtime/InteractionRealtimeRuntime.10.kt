package com.belleria.app.interaction.realtime

import com.belleria.feature.aiChat.VoiceCallServerCapabilities
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class InteractionRealtimeRuntime internal constructor(
    private val client: InteractionRealtimeClient,
) {
    private val stateMutex = Mutex()
    private val resetAssembler = InteractionRealtimeResetAssembler()
    private val providerTurnMaxSequence = HashMap<String, Long>()
    private val voiceEvents = Channel<VoiceCallSocketEvent>(Channel.UNLIMITED)

    private var voiceRequested = false
    private var voiceSessionId = ""
    private var voiceConnectionEpoch: String? = null
    private var voiceCapabilitiesEpoch: String? = null
    private var voiceCapabilities: VoiceCallServerCapabilities? = null

    private suspend fun acceptVoiceEvent(
        envelope: InteractionRealtimeEnvelope,
        requireRound: Boolean
    ): Boolean {
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return false
        // Events from an older connection are ignored even when their session matches.
        if (envelope.connectionEpoch != ready.binding.connectionEpoch) return false
        val voiceSessionId = envelope.payload.string("voiceSessionId")
        val roundId = envelope.payload.long("round_id")
        stateMutex.withLock {
            // The parameter shadows the field, so this. selects the stored session. With
            // requireRound set, a missing or non-positive round_id rejects the event.
            return voiceRequested &&
                this.voiceSessionId.isNotBlank() &&
                voiceSessionId == this.voiceSessionId &&
                voiceConnectionEpoch == envelope.connectionEpoch &&
                (!requireRound || roundId > 0L)
        }
    }

    private suspend fun handleProviderTurn(envelope: InteractionRealtimeEnvelope) {
        val update = envelope.providerTurnUpdate ?: return
        // Sequences are tracked per conversation and provider turn, so equal turn IDs in different
        // conversations do not block each other.
        val key = envelope.conversationId + ":" + update.providerTurnID
        // Drops updates that are not newer than the last sequence seen for this provider turn.
        val allow = stateMutex.withLock {
            // With no entry, the floor is 0, so a first update must carry a sequence of at least
            // 1.
            val maxSequence = providerTurnMaxSequence[key] ?: 0L
            // The return exits handleProviderTurn itself, so a stale or repeated update sends no
            // event and is never acknowledged. With 5 stored, sequence 5 is dropped and 6 is
            // accepted.
            if (update.sequence <= maxSequence) return
            providerTurnMaxSequence[key] = update.sequence
            // The sequence is stored even when this is false. The flag only withholds speechText
            // on completion; every other update is still forwarded.
            voiceRequested &&
                voiceSessionId.isNotBlank() &&
                envelope.connectionEpoch == voiceConnectionEpoch
        }
        val outputGeneration = envelope.outputGeneration ?: 0L
        when (update) {
            is ProviderTurnUpdate.Status -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnStatus(
                    executionId = update.executionID,
                    providerTurnId = update.providerTurnID,
                    sequence = update.sequence,
                    state = update.state,
                    text = update.text.orEmpty(),
                    outputGeneration = outputGeneration,
                )
            )
            is ProviderTurnUpdate.Progress -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnStatus(
                    executionId = update.executionID,
                    providerTurnId = update.providerTurnID,
                    sequence = update.sequence,
                    state = "server.turn.progress",
                    text = update.text.orEmpty(),
                    outputGeneration = outputGeneration,
                )
            )
            is ProviderTurnUpdate.Completed -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnCompleted(
                    executionId = update.executionID,
                    providerTurnId = update.providerTurnID,
                    sequence = update.sequence,
                    finalResponse = update.finalResponse,
                    speechText = update.speechText.takeIf { allow },
                    outputGeneration = outputGeneration,
                )
            )
            is ProviderTurnUpdate.Failed -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnFailed(
                    executionId = update.executionID,
                    providerTurnId = update.providerTurnID,
                    sequence = update.sequence,
                    code = update.code,
                    retryable = update.retryable,
                    outputGeneration = outputGeneration,
                )
            )
            is ProviderTurnUpdate.Cancelled -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnFailed(
                    executionId = update.executionID,
                    providerTurnId = update.providerTurnID,
                    sequence = update.sequence,
                    code = update.code ?: "PROVIDER_TURN_CANCELLED",
                    retryable = false,
                    outputGeneration = outputGeneration,
                )
            )
        }
        // The acknowledgement comes only after the event is queued. The unlimited channel means
        // send never waits for capacity.
        ackDurable(envelope)
    }

    private suspend fun handleReset(envelope: InteractionRealtimeEnvelope) {
        // When accept yields null, nothing is cleared or acknowledged.
        val reset = resetAssembler.accept(envelope.payload) ?: return
        stateMutex.withLock {
            // Clearing and applying the first pageState share one lock hold, so no locked reader
            // sees the cleared state without the snapshot.
            clearMaterializedRealtimeStateLocked()
            @Suppress("UNCHECKED_CAST")
            (list(reset.snapshot, "pageState").firstOrNull() as? Map<String, Any?>)
                ?.let(::applyPageStateLocked)
        }
        // Sent after the lock is released, once the snapshot is in place.
        client.send("client.snapshot_reset.applied", reset.acknowledgementPayload())
    }

    private suspend fun handleVoiceState(envelope: InteractionRealtimeEnvelope) {
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return
        val activeEpoch = ready.binding?.connectionEpoch ?: return
        if (envelope.connectionEpoch != activeEpoch) return
        val capabilities = envelope.payload.mapOrNull("capabilities")
            ?.voiceServerCapabilitiesFromPayload()
        val eventAllowed = stateMutex.withLock {
            if (!voiceRequested || voiceConnectionEpoch != envelope.connectionEpoch) {
                false
            } else {
                capabilities?.let {
                    voiceCapabilitiesEpoch = envelope.connectionEpoch
                    voiceCapabilities = it
                }
                // This runs after the capabilities are stored. Only an explicit Boolean false
                // matches; an absent "active" key leaves them.
                if (envelope.payload["active"] == false) clearVoiceCapabilitiesLocked()
                true
            }
        }
        if (!eventAllowed) return
        voiceEvents.send(
            VoiceCallSocketEvent.VoiceState(
                connectionEpoch = envelope.connectionEpoch,
                active = envelope.payload["active"] as? Boolean,
                halfDuplexRequired = envelope.payload["half_duplex_required"] as? Boolean,
                inputGatePolicyJson = envelope.payload.mapOrNull("input_gate_policy")
                    ?.let { JSONObject(it).toString() },
                capabilities = capabilities,
                reason = envelope.payload.string("reason"),
            )
        )
    }
}
