package com.belleria.app.interaction.realtime

import android.util.Log
import com.belleria.app.context.AgentContextHint
import com.belleria.core.common.interaction.InteractionGenerationScope
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InteractionRealtimeRuntime(
    private val client: InteractionRealtimeClient,
) {
    private val stateMutex = Mutex()
    private val _pendingClientActions =
        MutableStateFlow<List<InteractionRealtimeClientAction>>(emptyList())
    private val resetAssembler = InteractionRealtimeResetAssembler()
    private var pageBindingEpoch = ""
    private var pageStateVersion = 0L
    private var pageBindingHash = ""
    private var pendingPageReport: AgentContextHint? = null
    private var pageReportInFlight = false
    private var voiceSessionId = ""
    private var conversationId: String? = null
    private var latestVoiceSettings: VoiceCallSpeechSettings? = null
    private var authenticationRecoveryAttempted = false
    private var voiceRequestGeneration = 0L
    private var voiceRequested = false
    private val _voiceConnectionGeneration = MutableStateFlow(0L)
    private var voiceConnectionEpoch = ""
    private var latestVoiceStartEventId = ""
    private var voiceStartPending = false
    private val allowedAnnouncementGenerations = mutableMapOf<String, Long>()
    private val roundTimeline = InteractionRealtimeRoundTimeline()
    private val voiceEvents =
        Channel<VoiceCallSocketEvent>(Channel.UNLIMITED)

    private suspend fun handleServerError(envelope: InteractionRealtimeEnvelope) {
        val code = envelope.payload.string("code")
        if (code == "INPUT_EVIDENCE_TIMEOUT") {
            // The non-local return leaves handleServerError from inside the lock. A timeout for
            // another session, an old connection epoch or an unrequested call is dropped silently.
            val failedMessageId = stateMutex.withLock {
                if (
                    !voiceRequested ||
                        voiceSessionId.isBlank() ||
                        envelope.connectionEpoch != voiceConnectionEpoch ||
                        envelope.payload.string("voiceSessionId") != voiceSessionId
                ) {
                    return
                }
                envelope.payload.string("messageId")
            }
            // The failure event is sent after the lock is released, so the channel is never used
            // while stateMutex is held.
            voiceEvents.send(
                VoiceCallSocketEvent.InputRecognitionFailed(
                    messageId = failedMessageId,
                    message = "这句话没识别完整，请再说一次",
                ),
            )
            return
        }
        if (code == "PAGE_STATE_VERSION_CONFLICT") {
            // Only the in-flight flag is cleared, so a later page report can be sent. Voice state
            // stays untouched.
            stateMutex.withLock { pageReportInFlight = false }
            Log.w("InteractionRealtime", "Page state conflict; keeping voice session active")
            return
        }
        val termination = stateMutex.withLock {
            // Only errors on the live voice connection's epoch can end or recover the call. Errors
            // from earlier connections fall through to the generic handling below.
            if (
                voiceRequested &&
                voiceConnectionEpoch.isNotBlank() &&
                envelope.connectionEpoch == voiceConnectionEpoch
            ) {
                val requestEventId = envelope.payload.string("requestEventId")
                // A rejected binding only matters when it answers the current (or a still pending) voice start.
                val startBindingInvalid =
                    code == "CLIENT_BINDING_INVALID" &&
                        requestEventId.isNotBlank() &&
                        (
                            requestEventId == latestVoiceStartEventId ||
                                voiceStartPending && latestVoiceStartEventId.isBlank()
                            )
                if (code.isAuthorizationError() || startBindingInvalid) {
                    val settings = latestVoiceSettings
                    val conversationId = conversationId
                    // Authentication is recovered at most once; afterwards the voice session is torn down.
                    val canRecoverAuthentication =
                        !authenticationRecoveryAttempted &&
                            settings != null &&
                            !conversationId.isNullOrBlank()
                    if (canRecoverAuthentication) {
                        authenticationRecoveryAttempted = true
                        // The settings, conversation and request generation are captured before
                        // the transport is cleared, so recovery can restart the same call.
                        clearVoiceTransportLocked()
                        VoiceTermination.RecoverAuthentication(
                            conversationId = conversationId,
                            settings = settings,
                            requestGeneration = voiceRequestGeneration,
                        )
                    } else {
                        voiceRequested = false
                        _voiceConnectionGeneration.value = 0L
                        voiceConnectionEpoch = ""
                        latestVoiceSettings = null
                        clearVoiceTransportLocked()
                        VoiceTermination.Notify(null)
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }
        if (termination is VoiceTermination.RecoverAuthentication) {
            // Recovery runs outside the lock, after the flag has been set, so a second
            // authorization error leads to the Notify branch.
            recoverAuthentication(termination)
            return
        }
        if (termination is VoiceTermination.Notify) {
            voiceEvents.send(
                VoiceCallSocketEvent.Failure(
                    envelope.payload.string("message").ifBlank { code },
                    code,
                ),
            )
            return
        }
        // Only an explicit false counts as non-fatal, so a missing "fatal" field is treated as
        // fatal.
        val nonFatal = envelope.payload["fatal"] == false
        val shouldCloseVoice =
            stateMutex.withLock {
                !nonFatal &&
                    code.isVoiceError() &&
                    (
                        code != "INVALID_EVENT" ||
                            envelope.payload.string("requestEventId") == latestVoiceStartEventId
                        )
            }
        if (!shouldCloseVoice) {
            Log.w(
                "InteractionRealtime",
                "Ignoring non-voice realtime error code=$code message=${envelope.payload.string("message")}",
            )
            return
        }
        val closeVoice = stateMutex.withLock {
            // The epoch is checked again because state may have changed between the two lock
            // sections.
            if (
                !voiceRequested ||
                voiceConnectionEpoch.isBlank() ||
                envelope.connectionEpoch != voiceConnectionEpoch
            ) {
                return@withLock false
            }
            voiceRequested = false
            _voiceConnectionGeneration.value = 0L
            voiceConnectionEpoch = ""
            latestVoiceSettings = null
            // Unlike the authentication branch, this path also forgets the pending start event id.
            latestVoiceStartEventId = ""
            clearVoiceTransportLocked()
            true
        }
        if (closeVoice) {
            voiceEvents.send(
                VoiceCallSocketEvent.Failure(
                    message = envelope.payload.string("message").ifBlank { code },
                    code = code,
                ),
            )
        }
    }

    private fun enqueueClientActions(
        envelope: InteractionRealtimeEnvelope,
        generationScope: InteractionGenerationScope,
    ) {
        val payload = envelope.payload
        val responsePlanId = payload.string("responsePlanId")
        val actionsById = payload.list("clientActions")
            .mapNotNull { it as? Map<String, Any?> }
            .associateBy { it.string("actionId") }

        val actions = payload.list("deliveryTargets")
            .mapNotNull { item ->
                val target = item as? Map<String, Any?> ?: return@mapNotNull null
                // Only client_action targets become actions. A target whose action id has no entry
                // in clientActions is dropped.
                if (target["targetKind"] != "client_action") {
                    return@mapNotNull null
                }
                val actionId = target.string("actionId").ifBlank { target.string("targetId") }
                val action = actionsById[actionId] ?: return@mapNotNull null
                InteractionRealtimeClientAction(
                    eventId = envelope.eventId,
                    responsePlanId = target.string("responsePlanId").ifBlank { responsePlanId },
                    generation = target.long("generation"),
                    actionId = actionId,
                    actionToken = target.string("actionToken"),
                    actionTokenVersion = target.long("tokenVersion"),
                    actionTokenExpiresAt = target.long("actionTokenExpiresAt"),
                    type = action.string("type"),
                    arguments = action.mapOrNull("arguments") ?: emptyMap(),
                    pageBindingPolicy = action.string("pageBindingPolicy").ifBlank { "none" },
                    targetPageBindingHash = target.string("pageBindingHash"),
                    generationScope = generationScope,
                )
            }
        // Keep the first occurrence of each plan/action/generation triple.
        _pendingClientActions.value = (_pendingClientActions.value + actions).distinctBy {
            "${it.responsePlanId}:${it.actionId}:${it.generation}"
        }
    }

    private suspend fun ackDurable(envelope: InteractionRealtimeEnvelope) {
        envelope.serverSequence
            ?.takeIf { it > 0L }
            ?.let { sequence ->
            client.send(
                "client.stream.ack",
                mapOf(
                    "ackSequence" to sequence,
                    "lastEventId" to envelope.eventId,
                ),
            )
        }
    }

    /**
     * This resets only connection-scoped state. conversationId, latestVoiceSettings,
     * authenticationRecoveryAttempted and pending client actions survive, so a reconnect can
     * resume the call.
     */
    private fun resetConnectionStateLocked() {
        resetAssembler.clear()
        pageBindingEpoch = ""
        pageStateVersion = 0L
        pageBindingHash = ""
        pendingPageReport = null
        pageReportInFlight = false
        voiceSessionId = ""
        voiceRequested = false
        _voiceConnectionGeneration.value = 0L
        voiceConnectionEpoch = ""
        latestVoiceStartEventId = ""
        voiceStartPending = false
        clearVoiceCapabilitiesLocked()
        clearSpeechBindingsLocked()
        allowedAnnouncementGenerations.clear()
        roundTimeline.clear()
    }
}
