package com.belleria.app.interaction.realtime

import android.util.Log
import com.belleria.feature.aiChat.RealtimeSpeechMediaBinding
import com.belleria.feature.aiChat.RealtimeSpeechPlaybackStatus
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class InteractionRealtimeRuntime(
    private val client: InteractionRealtimeClient,
    private val voiceMedia: VoiceMediaOwner
) {
    private val roundTimeline = InteractionRealtimeRoundTimeline()
    private val stateMutex = Mutex()
    private val voiceEvents = Channel<VoiceCallSocketEvent>(Channel.BUFFERED)

    private var conversationId: String? = null
    private var voiceRequested = false
    private var voiceSessionId: String? = null
    private var voiceConnectionEpoch = ""
    private val _voiceConnectionGeneration = MutableStateFlow(0L)

    private var latestVoiceSettings: VoiceCallSpeechSettings? = null
    private var voiceRequestGeneration = 0L
    private var authenticationRecoveryAttempted = false

    suspend fun acknowledgeSpeech(
        binding: RealtimeSpeechMediaBinding,
        status: RealtimeSpeechPlaybackStatus
    ) {
        // Only acknowledge speech that belongs to the current voice session and connection.
        val isCurrent = stateMutex.withLock {
            // The ready epoch must match both the binding and the runtime's current epoch.
            val ready = client.state.value as? InteractionRealtimeConnectionState.Ready
            ready != null &&
                voiceRequested &&
                voiceSessionId == binding.voiceSessionId &&
                voiceConnectionEpoch == binding.connectionEpoch &&
                ready.binding.connectionEpoch == binding.connectionEpoch
        }
        if (!isCurrent) {
            Log.d("InteractionRealtime", "speech acknowledgement skipped status=$status reason=stale_connection")
            return
        }
        val type = when (status) {
            RealtimeSpeechPlaybackStatus.Started -> "client.speech.started"
            RealtimeSpeechPlaybackStatus.Completed -> "client.speech.completed"
            RealtimeSpeechPlaybackStatus.Interrupted -> "client.speech.interrupted"
        }
        // A send failure is only logged, never rethrown.
        val result = runCatching {
            client.send(
                type,
                mapOf(
                    "responsePlanId" to binding.responsePlanId,
                    "targetId" to binding.speechSegmentId,
                    "speechSegmentId" to binding.speechSegmentId,
                    "generation" to binding.generation,
                    "voiceSessionId" to binding.voiceSessionId,
                    "connectionEpoch" to binding.connectionEpoch,
                    "mediaStreamId" to binding.mediaStreamId,
                    "round_id" to binding.roundId,
                    "status" to status.name.lowercase(Locale.ROOT)
                ),
                binding.turnId,
                binding.responsePlanId,
                binding.generation
            )
        }
        result.exceptionOrNull()?.let { error ->
            Log.w("InteractionRealtime", "speech acknowledgement failed status=$status", error)
        }
        // The timeline records an acknowledgement only after it was actually sent.
        if (result.isSuccess) {
            roundTimeline.markPlaybackAck(binding, status)
        }
    }

    suspend fun handleEvent(event: InteractionRealtimeEvent) {
        when (event) {
            is InteractionRealtimeEvent.Json -> handleJson(event.envelope)
            is InteractionRealtimeEvent.Terminated -> handleTermination(event)
        }
    }

    private suspend fun handleTermination(
        event: InteractionRealtimeEvent.Terminated
    ) {
        // Closes the client started itself produce no voice events.
        if (event.initiatedByClient) return
        val recovery = stateMutex.withLock {
            // A termination counts only while voice is requested and its epoch matches the current
            // one. A blank epoch means no connection is bound, so a late close from an older
            // connection cannot tear down a newer session.
            if (!voiceRequested || voiceConnectionEpoch.isBlank() || event.connectionEpoch != voiceConnectionEpoch) {
                return@withLock VoiceTermination.Ignored
            }
            val cause = event.cause
            val settings = latestVoiceSettings
            val currentConversationId = conversationId
            if (
                cause is InteractionRealtimeAuthenticationException &&
                !authenticationRecoveryAttempted &&
                settings != null &&
                currentConversationId.orEmpty().isNotBlank()
            ) {
                // The flag is set before recovery starts, so a second authentication failure on
                // the same request falls through to Notify instead of retrying again.
                authenticationRecoveryAttempted = true
                clearVoiceTransportLocked()
                // Recovery keeps voiceRequested set. Conversation, settings and request generation
                // are read under the lock so recovery uses one consistent snapshot.
                return@withLock VoiceTermination.RecoverAuthentication(
                    conversationId = currentConversationId.orEmpty(),
                    settings = settings,
                    requestGeneration = voiceRequestGeneration
                )
            }
            // Clearing the settings also rules out authentication recovery until new settings are
            // stored.
            voiceRequested = false
            _voiceConnectionGeneration.value = 0L
            voiceConnectionEpoch = ""
            latestVoiceSettings = null
            clearVoiceTransportLocked()
            VoiceTermination.Notify(cause)
        }
        // Media is disconnected outside the lock, for both recovery and final teardown.
        if (recovery !is VoiceTermination.Ignored) {
            voiceMedia.disconnect()
        }
        when (recovery) {
            VoiceTermination.Ignored -> return
            is VoiceTermination.RecoverAuthentication -> recoverAuthentication(recovery)
            is VoiceTermination.Notify -> {
                val cause = recovery.error
                // A null cause is reported as a plain disconnect. A cause with a blank message
                // gets a fallback text.
                if (cause != null) {
                    voiceEvents.send(
                        VoiceCallSocketEvent.Failure(
                            message = cause.message.orEmpty().ifBlank { "实时连接失败" }
                        )
                    )
                } else {
                    voiceEvents.send(VoiceCallSocketEvent.Disconnected)
                }
            }
        }
    }

    suspend fun handleVoiceMediaFailure(error: Throwable) {
        val shouldNotify = stateMutex.withLock {
            // Only the first failure while voice is requested notifies, because the flag is reset
            // here and later failures return early.
            if (!voiceRequested) return@withLock false
            voiceRequested = false
            _voiceConnectionGeneration.value = 0L
            voiceConnectionEpoch = ""
            latestVoiceSettings = null
            clearVoiceTransportLocked()
            true
        }
        if (!shouldNotify) return
        voiceMedia.disconnect()
        if (client.state.value is InteractionRealtimeConnectionState.Ready) {
            // The stop message is sent only on a ready connection, and its failure is ignored so
            // the failure event is still emitted.
            runCatching { client.send(type = "client.voice.stop") }
        }
        voiceEvents.send(
            VoiceCallSocketEvent.Failure(
                message = error.message.orEmpty().ifBlank { "LiveKit 语音媒体连接失败" }
            )
        )
    }
}
