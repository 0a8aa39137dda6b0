package com.belleria.app.interaction.realtime

import com.belleria.app.repo.VoiceDeviceProfile
import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import com.belleria.feature.aiChat.logVoiceStartup
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

// Voice call lifecycle: starting a voice session, sending the start request with its
// bookkeeping, and stopping the session.
class InteractionRealtimeRuntime(
    internal val client: InteractionRealtimeClient,
    private val voiceDeviceProfileProvider: () -> VoiceDeviceProfile,
    internal val voiceMedia: VoiceMediaOwner,
) {
    private val stateMutex = Mutex()

    private var authenticationRecoveryAttempted = false
    private var latestVoiceSettings: VoiceCallSpeechSettings? = null

    // Bumped on every start/stop so that stale start replies can be ignored.
    private var voiceRequestGeneration = 0L
    private var voiceRequested = false
    private var voiceStartPending = false
    private var voiceSessionId = ""
    private var requestedMicrophoneEnabled = true
    private var voiceConnectionEpoch = ""
    private var latestVoiceStartEventId = ""
    private val allowedAnnouncementGenerations = mutableMapOf<String, Long>()
    private val _voiceConnectionGeneration = MutableStateFlow(0L)

    suspend fun startVoice(settings: VoiceCallSpeechSettings) {
        stateMutex.withLock {
            authenticationRecoveryAttempted = false
            voiceRequestGeneration += 1L
        }
        sendVoiceStart(settings)
    }

    private suspend fun sendVoiceStart(settings: VoiceCallSpeechSettings) {
        // Throws before any state changes, but startVoice has already bumped the generation, so
        // even a failed call makes an older in-flight start's reply stale.
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready
            ?: error("Interaction Realtime is not connected")

        val profile = voiceDeviceProfileProvider()

        // The generation captured here is what the reply and failure paths compare against. Any
        // later start or stop makes this request stale.
        val requestGeneration = stateMutex.withLock {
            voiceRequested = true
            voiceConnectionEpoch = ready.binding.connectionEpoch
            // The published generation equals the request generation while voice is requested.
            // Stop and failure reset it to 0.
            _voiceConnectionGeneration.value = voiceRequestGeneration
            voiceStartPending = true
            latestVoiceSettings = settings
            clearVoiceCapabilitiesLocked()
            voiceRequestGeneration
        }

        try {
            logVoiceStartup(
                name = "voice_start_requested",
                detail = "connectionEpoch=${ready.binding.connectionEpoch} " +
                    "requestGeneration=$requestGeneration",
            )

            // At 48,000 Hz mono with 20 ms frames, each Opus frame covers 960 samples.
            val startData = client.send(
                type = "client.voice.start",
                data = mapOf(
                    "locale" to "zh-CN",
                    "format" to mapOf(
                        "encoding" to "opus",
                        "sampleRate" to 48_000,
                        "channels" to 1,
                        "frameMs" to 20,
                    ),
                    "mediaTransport" to "livekit",
                    "speechSettings" to mapOf(
                        "voice" to settings.voice,
                        "speed" to settings.speed,
                    ),
                    "device" to profile.toPayloadMap(),
                ),
            )

            stateMutex.withLock {
                // Ignore the reply if the request was superseded or the connection changed.
                if (
                    voiceRequestGeneration != requestGeneration ||
                    !voiceRequested ||
                    voiceConnectionEpoch != ready.binding.connectionEpoch
                ) {
                    // A superseded reply leaves voiceStartPending alone, because the newer start
                    // or stop now owns that flag.
                    return@withLock
                }

                // A reply without a readable eventId records an empty id instead of failing the
                // start.
                val startEventId = runCatching {
                    JSONObject(startData).getString("eventId")
                }.getOrElse { "" }
                latestVoiceStartEventId = startEventId
                logVoiceStartup(
                    name = "voice_start_enqueued",
                    detail = "eventId=$startEventId " +
                        "connectionEpoch=${ready.binding.connectionEpoch} " +
                        "requestGeneration=$requestGeneration",
                )
                voiceStartPending = false
            }
        } catch (error: Throwable) {
            stateMutex.withLock {
                // Roll back only if no newer start or stop has happened, so a late failure cannot
                // clear a newer session.
                if (voiceRequestGeneration != requestGeneration) return@withLock
                voiceRequested = false
                _voiceConnectionGeneration.value = 0L
                voiceConnectionEpoch = ""
                latestVoiceStartEventId = ""
                voiceStartPending = false
            }
            // Rethrown so callers see the failure, including cancellation.
            throw error
        }
    }

    suspend fun stopVoice() {
        stateMutex.withLock {
            voiceRequestGeneration += 1L
            voiceRequested = false
            _voiceConnectionGeneration.value = 0L
            voiceConnectionEpoch = ""
            latestVoiceSettings = null
            latestVoiceStartEventId = ""
            voiceStartPending = false
            authenticationRecoveryAttempted = false
            clearVoiceCapabilitiesLocked()
            voiceSessionId = ""
            clearSpeechBindingsLocked()
            allowedAnnouncementGenerations.clear()
            requestedMicrophoneEnabled = true
        }
        // Media is disconnected outside the lock, after local state is already reset.
        voiceMedia.disconnect()

        // The stop message is sent only while connected. Otherwise the local reset alone ends the
        // session.
        if (
            client.state.value is InteractionRealtimeConnectionState.Ready
        ) {
            client.send("client.voice.stop")
        }
    }

}
