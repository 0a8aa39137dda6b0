package com.belleria.app.interaction.realtime

import com.belleria.app.context.AgentContextHint
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import com.belleria.feature.aiChat.logVoiceStartup
import com.belleria.feature.aiChat.traceVoiceStartupStage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Routes realtime envelopes to page binding, voice call and turn handling, and keeps their shared
 * state under stateMutex.
 */
class InteractionRealtimeRuntime(
    private val client: InteractionRealtimeClient,
    private val scope: CoroutineScope,
    private val voiceMedia: VoiceMediaOwner,
) {
    private var latestPage: AgentContextHint? = null
    private var pageReportInFlight = false
    private var pageStateVersion = 0L
    private var voiceRequestGeneration = 0L
    private var voiceRequested = false
    /**
     * Guards the voice and page fields below, which are read and written from suspend handlers.
     */
    private val stateMutex = Mutex()
    private val roundTimeline = InteractionRealtimeRoundTimeline()
    private var pageBindingEpoch = ""
    private var pageBindingHash = ""
    private var voiceSessionId = ""
    private var requestedMicrophoneEnabled = false
    private var voiceConnectionEpoch = ""
    /**
     * Cleared whenever the server reports that voice has stopped.
     */
    private val allowedAnnouncementGenerations = mutableMapOf<String, Long>()
    private val _voiceConnectionGeneration = MutableStateFlow(0L)
    /**
     * With an unlimited buffer, send never suspends the dispatcher on a slow consumer.
     */
    private val voiceEvents = Channel<VoiceCallSocketEvent>(Channel.UNLIMITED)

    // Dispatches an incoming server envelope by its type.
    private suspend fun handleJson(envelope: InteractionRealtimeEnvelope) {
        when (envelope.type) {
            "server.voice.ready" -> {
                val mediaTransport = envelope.payload.string("mediaTransport")
                var pendingJoin: PendingLiveKitJoin? = null
                // Only a LiveKit transport with 48 kHz mono 20 ms Opus and complete credentials is joined.
                stateMutex.withLock {
                    // A ready for an older connection epoch, or one arriving after the call was
                    // stopped, is ignored.
                    if (!voiceRequested || envelope.connectionEpoch != voiceConnectionEpoch) {
                        return@withLock
                    }
                    val voiceSessionId = envelope.payload.string("voiceSessionId")
                    val format = envelope.payload.mapOrNull("format") ?: return@withLock
                    val livekit = envelope.payload.mapOrNull("livekit") ?: return@withLock
                    // 48 kHz with 20 ms frames means 960 samples per mono frame.
                    val formatValid =
                        format.string("encoding") == "opus" &&
                            format.long("sampleRate") == 48_000L &&
                            format.long("channels") == 1L &&
                            format.long("frameMs") == 20L
                    if (voiceSessionId.isBlank() || mediaTransport != "livekit" || !formatValid) {
                        return@withLock
                    }
                    val connection =
                        LiveKitVoiceConnection(
                            url = livekit.string("url"),
                            roomName = livekit.string("roomName"),
                            participantIdentity = livekit.string("participantIdentity"),
                            participantToken = livekit.string("participantToken"),
                        )
                    if (
                        connection.url.isBlank() ||
                        connection.roomName.isBlank() ||
                        connection.participantIdentity.isBlank() ||
                        connection.participantToken.isBlank()
                    ) {
                        return@withLock
                    }
                    // The session id is stored before connecting because both the connect
                    // predicate and the recheck at 100 compare against it.
                    this.voiceSessionId = voiceSessionId
                    pendingJoin =
                        PendingLiveKitJoin(
                            connection = connection,
                            voiceSessionId = voiceSessionId,
                            connectionEpoch = voiceConnectionEpoch,
                            requestGeneration = voiceRequestGeneration,
                        )
                }
                // Connecting runs outside stateMutex, so other envelopes are not blocked behind
                // the media connect.
                val join = pendingJoin ?: return
                val startupScope =
                    "voiceSessionId=${join.voiceSessionId}" +
                        " connectionEpoch=${join.connectionEpoch}" +
                        " roomName=${join.connection.roomName}"
                logVoiceStartup("voice_credentials_received", startupScope)
                try {
                    traceVoiceStartupStage(
                        stage = "android_media_connect",
                        scope = startupScope,
                    ) {
                        // The predicate reads the voiceSessionId property, not the local at 47, so
                        // it turns false once a later ready or stop replaces the session stored at
                        // 73.
                        voiceMedia.connect(join.connection, join.connectionEpoch) {
                            voiceSessionId == join.voiceSessionId
                        }
                    }
                    // The join is dropped if the voice request changed while connecting.
                    val stillCurrent =
                        stateMutex.withLock {
                            // All four values are checked again under the mutex after the connect.
                            // A stop and restart during the connect bumps voiceRequestGeneration
                            // even if the epoch and session id come back the same.
                            val current =
                                voiceRequested &&
                                    voiceSessionId == join.voiceSessionId &&
                                    voiceConnectionEpoch == join.connectionEpoch &&
                                    voiceRequestGeneration == join.requestGeneration
                            if (current) {
                                // The microphone state is applied while holding the lock, so a
                                // concurrent change to requestedMicrophoneEnabled cannot land
                                // between the check and the call. If it fails, check throws and
                                // the catch at 122 handles it.
                                check(voiceMedia.setMicrophoneEnabled(requestedMicrophoneEnabled)) {
                                    "LiveKit 麦克风状态设置失败"
                                }
                            }
                            current
                        }
                    // A stale join disconnects the media it just opened, and media-ready is never
                    // sent for it.
                    if (!stillCurrent) {
                        voiceMedia.disconnect()
                        return
                    }
                    traceVoiceStartupStage(
                        stage = "media_ready_send",
                        scope = startupScope,
                    ) {
                        sendVoiceMediaReady(join.voiceSessionId, join.connectionEpoch)
                    }
                } catch (error: Throwable) {
                    handleVoiceMediaFailure(error)
                }
            }
            "server.voice.media.ready" -> {
                // Media-ready is forwarded only for the current epoch and session id.
                val currentVoice =
                    stateMutex.withLock {
                        voiceRequested &&
                            envelope.connectionEpoch == voiceConnectionEpoch &&
                            envelope.payload.string("voiceSessionId") == voiceSessionId
                    }
                if (!currentVoice) return
                val startupScope =
                    "voiceSessionId=${envelope.payload.string("voiceSessionId")} " +
                        "connectionEpoch=${envelope.connectionEpoch}"
                logVoiceStartup("server_media_ready_received", startupScope)
                voiceEvents.send(VoiceCallSocketEvent.ConfigReady)
            }
            "server.voice.state" -> handleVoiceState(envelope)
            "server.voice.stopped" -> {
                // Voice state is always reset and media always disconnected. Disconnected is
                // emitted only if a call was requested, so a repeated stop emits it once.
                val wasRequested =
                    stateMutex.withLock {
                        val previous = voiceRequested
                        voiceRequested = false
                        // Zero is the generation value while no voice connection exists.
                        _voiceConnectionGeneration.value = 0L
                        voiceConnectionEpoch = ""
                        clearVoiceCapabilitiesLocked()
                        voiceSessionId = ""
                        clearSpeechBindingsLocked()
                        allowedAnnouncementGenerations.clear()
                        roundTimeline.clear()
                        previous
                    }
                voiceMedia.disconnect()
                if (!wasRequested) return
                voiceEvents.send(VoiceCallSocketEvent.Disconnected)
            }
            "server.asr.started" -> {
                // Events that acceptVoiceEvent rejects are dropped before the round timeline is
                // marked.
                if (!acceptVoiceEvent(envelope, true)) return
                roundTimeline.markAsrStarted(
                    envelope.payload.string("voiceSessionId"),
                    envelope.payload.long("round_id"),
                )
                voiceEvents.send(
                    VoiceCallSocketEvent.UserSpeaking(
                        envelope.payload.string("text"),
                    ),
                )
            }
            "server.asr.partial" -> {
                if (!acceptVoiceEvent(envelope, true)) return
                roundTimeline.markAsrPartial(
                    envelope.payload.string("voiceSessionId"),
                    envelope.payload.long("round_id"),
                )
                voiceEvents.send(
                    VoiceCallSocketEvent.AsrResult(
                        text = envelope.payload.string("text"),
                        transcriptId = envelope.payload.string("transcriptId"),
                        roundId = envelope.payload.long("round_id"),
                        messageId = envelope.payload.string("messageId"),
                    ),
                )
            }
            "server.asr.committed" -> {
                if (!acceptVoiceEvent(envelope, true)) return
                roundTimeline.markAsrCommitted(
                    envelope.payload.string("voiceSessionId"),
                    envelope.payload.long("round_id"),
                )
                voiceEvents.send(
                    VoiceCallSocketEvent.AsrCommitted(
                        text = envelope.payload.string("text"),
                        roundId = envelope.payload.long("round_id"),
                        transcriptId = envelope.payload.string("transcriptId"),
                        messageId = envelope.payload.string("messageId"),
                    ),
                )
            }
            "server.assistant.partial" -> {
                if (!acceptVoiceEvent(envelope, true)) return
                voiceEvents.send(
                    VoiceCallSocketEvent.LlmReply(
                        text = envelope.payload.string("text"),
                        roundId = envelope.payload.long("round_id"),
                        responseId = envelope.payload.string("responseId"),
                        messageId = envelope.payload.string("messageId"),
                    ),
                )
            }
            "server.assistant.committed" -> {
                if (!acceptVoiceEvent(envelope, true)) return
                voiceEvents.send(
                    VoiceCallSocketEvent.AgentOutputFinal(
                        text = envelope.payload.string("text"),
                        action = "",
                        roundId = envelope.payload.long("round_id"),
                        responseId = envelope.payload.string("responseId"),
                        messageId = envelope.payload.string("messageId"),
                    ),
                )
            }
            "server.speech.end" -> handleSpeechTerminal(envelope, false)
            "server.speech.interrupted" ->
                handleSpeechTerminal(envelope, true)
            "server.turn.accepted",
            "server.turn.queued",
            "server.turn.started",
            "server.turn.progress",
            "server.turn.completed",
            "server.turn.failed",
            "server.turn.cancelled" -> handleProviderTurn(envelope)
            "server.view.present",
            "server.client.action",
            "server.response.status" -> handleDurable(envelope)
            "server.stream.cursor" -> Unit
            "server.environment.refresh" -> {
                if (envelope.payload.string("kind") != "location") return
                val readyConnection = client.state.value as? InteractionRealtimeConnectionState.Ready
                // A location refresh is answered only while the client is Ready on the same
                // connection epoch that asked.
                if (readyConnection?.binding?.connectionEpoch != envelope.connectionEpoch) return
                val requestId = envelope.payload.string("requestId")
                if (requestId.isBlank()) return
                // The lookup runs in its own coroutine so the dispatcher is not held up. Every
                // path replies with the same requestId, carrying either the coordinate or an
                // error.
                scope.launch {
                    runCatching {
                        val coordinate = locationClient.currentLocation()
                        val payload =
                            mutableMapOf<String, Any>(
                                "requestId" to requestId,
                                "coordinate" to coordinate.asJsonMap(),
                            )
                        // cityName is added only when the coordinate yields one.
                        coordinate.cityName()?.let { payload["cityName"] = it }
                        client.sendEvelope(
                            type = InteractionRealtimeEnvelope.CLIENT_ENVIRONMENT_REFRESHED,
                            payload = payload,
                            connectionEpoch = envelope.connectionEpoch,
                        )
                    }.onFailure { error ->
                        client.sendEvelope(
                            type = InteractionRealtimeEnvelope.CLIENT_ENVIRONMENT_REFRESHED,
                            payload =
                                mapOf(
                                    "requestId" to requestId,
                                    "error" to (error.message?.take(240) ?: "定位失败"),
                                ),
                            connectionEpoch = envelope.connectionEpoch,
                        )
                    }
                }
            }
            "server.page.state" -> {
                // The page state is applied and the in-flight flag cleared together, then any
                // report queued meanwhile is flushed outside the lock.
                stateMutex.withLock {
                    applyPageStateLocked(envelope.payload)
                    pageReportInFlight = false
                }
                flushPendingPageReport()
            }
            "server.speech.bound" -> handleSpeechBound(envelope)
            "server.reset" -> handleReset(envelope)
            "server.error" -> handleServerError(envelope)
            "server.ready" -> {
                // A new binding replaces epoch, version and hash together before the page is
                // re-reported.
                stateMutex.withLock {
                    pageBindingEpoch = envelope.payload.string("pageBindingEpoch")
                    pageStateVersion = envelope.payload.long("pageStateVersion")
                    pageBindingHash = envelope.payload.string("pageBindingHash")
                }
                // Nothing is reported until a page has been recorded.
                reportPage(latestPage ?: return)
            }
        }
    }
}
