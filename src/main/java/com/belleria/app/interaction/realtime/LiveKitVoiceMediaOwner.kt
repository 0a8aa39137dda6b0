/*
 * Runs one LiveKit voice room at a time. connect releases any earlier room, then builds a room
 * whose audio device module feeds a playback lease and whose captured audio passes through a noise
 * gate. It then connects, publishes the microphone and waits for the agent's named speech track
 * before setting connected to true. A mutex guards the room, the agent track, both background
 * jobs, the lease, the route listener and the closing flag, and each room-event handler checks
 * that its room is still current before it changes state. disconnect swaps all of this state out
 * under the lock, then cancels the jobs, releases the room and closes the lease outside the lock.
 */
package com.belleria.app.interaction.realtime

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.belleria.feature.aiChat.logVoiceStartup
import com.belleria.feature.aiChat.traceVoiceStartupStage
import com.twilio.audioswitch.AudioDevice
import io.livekit.android.AudioOptions
import io.livekit.android.LiveKit
import io.livekit.android.LiveKitOverrides
import io.livekit.android.audio.AudioProcessorOptions
import io.livekit.android.audio.AudioSwitchHandler
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.RemoteAudioTrack
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LiveKitVoiceMediaOwner(
    private val appContext: Context,
    private val scope: CoroutineScope,
    private val playbackOwnership: VoicePlaybackOwnership = NoopVoicePlaybackOwnership,
) : VoiceMediaOwner {
    /**
     * Guards every mutable field below. Event handlers run in coroutines on scope and take this
     * lock themselves, so they wait until connect's locked block has finished.
     */
    private val mutex = Mutex()
    /**
     * tryEmit never suspends. One failure can wait in the buffer for a slow collector, and further
     * failures are dropped while it is full. With no collector the emission is lost, because
     * replay is zero.
     */
    private val mutableFailures = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)
    private val mutableAudioLevel = MutableStateFlow(0f)
    private val mutableConnected = MutableStateFlow(false)
    /**
     * Incremented on each connect, so the first lease gets generation 1 and each later room gets a
     * higher one.
     */
    private val nextPlaybackGeneration = AtomicLong()
    private var room: Room? = null
    private var agentSpeechTrack: RemoteAudioTrack? = null
    private var roomEventsJob: Job? = null
    private var audioLevelJob: Job? = null
    private var playbackOwnershipLease: LiveKitPlayoutLease? = null
    private var audioDeviceChangeListener: ((List<AudioDevice>, AudioDevice?) -> Unit)? = null
    /**
     * Set while disconnect tears a room down, so the Disconnected event caused by release is not
     * reported as a failure.
     */
    private var closing = false

    override val failures: Flow<Throwable> = mutableFailures.asSharedFlow()
    override val audioLevel: StateFlow<Float> = mutableAudioLevel
    override val connected: StateFlow<Boolean> = mutableConnected

    override suspend fun connect(connection: LiveKitVoiceConnection) {
        // These checks throw IllegalArgumentException before the earlier room is released, so
        // invalid input leaves an existing session untouched.
        require(connection.url.isNotBlank()) { "LiveKit URL 不能为空" }
        require(connection.roomName.isNotBlank()) { "LiveKit Room 不能为空" }
        require(connection.participantIdentity.isNotBlank()) { "LiveKit Participant 身份不能为空" }
        require(connection.participantToken.isNotBlank()) { "LiveKit Participant Token 不能为空" }

        val traceId = "roomName=${connection.roomName}"
        // Connecting always replaces the current room. Any earlier room, its jobs and its lease
        // are released first.
        traceVoiceStartupStage("previous_room_release", traceId) { disconnect() }

        // The events collector completes this when the agent speech track is subscribed, and the
        // wait step further down awaits it.
        val trackReady = CompletableDeferred<RemoteAudioTrack>()
        val noiseGate = VoiceNoiseGateProcessor()
        val playbackLease = LiveKitPlayoutLease(
            "livekit:${connection.roomName}:renderer",
            nextPlaybackGeneration.incrementAndGet(),
            playbackOwnership,
        )
        // If creating the room fails, nothing else holds the lease yet, so it is closed here
        // before the error is rethrown.
        val newRoom = try {
            traceVoiceStartupStage("android_room_create", traceId) {
                LiveKit.create(
                    appContext = appContext,
                    options = aiVoiceRoomOptions(),
                    overrides = LiveKitOverrides(
                        audioOptions = AudioOptions(
                            javaAudioDeviceModuleCustomizer = { builder ->
                                // Every rendered playout buffer keeps the playback lease alive.
                                builder.setPlaybackSamplesReadyCallback { playbackLease.onFrame() }
                            },
                            audioProcessorOptions = AudioProcessorOptions(
                                capturePostProcessor = noiseGate,
                            ),
                        ),
                    ),
                )
            }
        } catch (error: Throwable) {
            playbackLease.close()
            throw error
        }
        // The listener only logs audio route changes. It is stored so that disconnect can detach
        // it from the old room.
        val deviceChanged: (List<AudioDevice>, AudioDevice?) -> Unit = { available, selected ->
            Log.i(
                TAG,
                "audioRoute selected=${selected?.name ?: "none"} type=${selected?.javaClass?.simpleName ?: "none"} available=${available.joinToString { "${it.name}:${it.javaClass.simpleName}" }}",
            )
        }
        (newRoom.audioHandler as? AudioSwitchHandler)?.audioDeviceChangeListener = deviceChanged
        mutex.withLock {
            closing = false
            room = newRoom
            playbackOwnershipLease = playbackLease
            audioDeviceChangeListener = deviceChanged
            // Collection starts before newRoom.connect, so track events published during the
            // connect are not missed.
            roomEventsJob = scope.launch {
                newRoom.events.events.collect { event ->
                    when (event) {
                        is RoomEvent.TrackSubscribed -> {
                            val track = event.track as? RemoteAudioTrack ?: return@collect
                            // Other audio tracks are ignored; only the track published under the
                            // agent speech name counts.
                            if (event.publication.name != AGENT_SPEECH_TRACK_NAME) return@collect
                            mutex.withLock {
                                // A room replaced by a later connect or by disconnect must not
                                // write its track into the current state.
                                if (room !== newRoom) return@withLock
                                agentSpeechTrack = track
                                // Each newly subscribed agent track starts at full volume, even if
                                // playback was muted for an earlier track.
                                track.setVolume(1.0)
                            }
                            trackReady.complete(track)
                            logVoiceStartup("agent_track_subscribed", traceId)
                        }

                        is RoomEvent.TrackUnsubscribed -> {
                            val track = event.track as? RemoteAudioTrack ?: return@collect
                            val lost = mutex.withLock {
                                // Lost is true only when the unsubscribed track is the current
                                // room's agent track; other tracks are dropped without a failure.
                                val current = room === newRoom && agentSpeechTrack === track
                                if (current) agentSpeechTrack = null
                                current
                            }
                            if (lost) {
                                mutableFailures.tryEmit(
                                    IllegalStateException("LiveKit Agent speech track was unsubscribed"),
                                )
                            }
                        }

                        is RoomEvent.Disconnected -> {
                            // Disconnects caused by our own teardown are not reported as failures.
                            val current = mutex.withLock { room === newRoom && !closing }
                            // Only an unexpected disconnect of the live room is reported. If
                            // LiveKit gives no error, the reason is wrapped in an
                            // IllegalStateException.
                            if (current) {
                                mutableFailures.tryEmit(
                                    event.error ?: IllegalStateException("LiveKit media disconnected: ${event.reason}"),
                                )
                            }
                        }

                        else -> Unit
                    }
                }
            }
        }
        // Any failure from here on, including the TimeoutCancellationException from the track
        // wait, tears the room down through disconnect and is then rethrown.
        try {
            traceVoiceStartupStage("android_room_connect", traceId) {
                newRoom.connect(connection.url, connection.participantToken)
            }
            traceVoiceStartupStage("microphone_publish", traceId) {
                // A failed publish throws, which the catch below reports.
                newRoom.localParticipant.setMicrophoneEnabled(true)
            }
            // Samples the local microphone level every 100 ms until the job is cancelled. It
            // publishes the level and logs voice activity.
            val newAudioLevelJob = scope.launch {
                var wasActive = false
                var lastLogAt = 0L
                var activeSinceMs = 0L
                while (isActive) {
                    val level = newRoom.localParticipant.audioLevel.coerceIn(0f, 1f)
                    val remoteAgentLevel = newRoom.remoteParticipants.values
                        .maxOfOrNull { it.audioLevel }
                        ?.coerceIn(0f, 1f)
                        ?: 0f
                    mutableAudioLevel.value = level
                    // Hysteresis: a higher level is needed to become active than to stay active.
                    val activeNow = if (wasActive) level >= AUDIO_LEVEL_RELEASE_THRESHOLD else level >= AUDIO_LEVEL_ATTACK_THRESHOLD
                    val now = SystemClock.elapsedRealtime()
                    val stateChanged = activeNow != wasActive
                    // A log line is written on every activity change and otherwise at most every
                    // 500 ms, which is about every fifth sample.
                    if (stateChanged || now - lastLogAt >= AUDIO_LEVEL_LOG_INTERVAL_MS) {
                        // On a change to inactive, activeSinceMs still holds the start time. For
                        // example, active from 1000 and released at 2500 logs
                        // activeDurationMs=1500.
                        val activeDurationMs = if (activeSinceMs > 0L) now - activeSinceMs else 0L
                        Log.i(
                            TAG,
                            "localMicSignal active=$activeNow level=$level elapsedRealtimeMs=$now activeDurationMs=$activeDurationMs remoteAgentLevel=$remoteAgentLevel noiseGateEnabled=true gateOpen=${noiseGate.gateOpen} gateInputDbfs=${noiseGate.inputDbfs} gateOutputDbfs=${noiseGate.outputDbfs}",
                        )
                        lastLogAt = now
                    }
                    if (stateChanged) {
                        activeSinceMs = if (activeNow) now else 0L
                        wasActive = activeNow
                    }
                    delay(AUDIO_LEVEL_SAMPLE_INTERVAL_MS)
                }
            }
            mutex.withLock {
                // If disconnect or another connect replaced the room while publishing, the job is
                // cancelled instead of being kept with no owner.
                if (room === newRoom) audioLevelJob = newAudioLevelJob else newAudioLevelJob.cancel()
            }
            traceVoiceStartupStage("agent_track_wait", traceId) {
                withTimeout(MEDIA_READY_TIMEOUT_MS) { trackReady.await() }
            }
            // Set only after the agent track has arrived, so connected means both the microphone
            // and the agent speech are live.
            mutableConnected.value = true
        } catch (error: Throwable) {
            disconnect()
            throw error
        }
    }

    override suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean {
        // Returns false when no room exists. Otherwise the room's call decides the outcome, and
        // any exception it throws reaches the caller.
        val currentRoom = mutex.withLock { room } ?: return false
        currentRoom.localParticipant.setMicrophoneEnabled(enabled)
        return true
    }

    override suspend fun setPlaybackEnabled(enabled: Boolean) {
        // Muting sets the volume to zero rather than unsubscribing. With no agent track this does
        // nothing, and a newly subscribed track resets the volume to 1.0.
        mutex.withLock { agentSpeechTrack?.setVolume(if (enabled) 1.0 else 0.0) }
    }

    /**
     * Safe to call repeatedly. With no room it only resets the flows and toggles closing.
     */
    override suspend fun disconnect() {
        val oldRoom: Room?
        val oldEvents: Job?
        val oldAudioLevel: Job?
        val oldPlaybackOwnership: LiveKitPlayoutLease?
        val oldAudioDeviceListener: ((List<AudioDevice>, AudioDevice?) -> Unit)?
        mutex.withLock {
            // Raised before the room is released, so the Disconnected event that release triggers
            // is treated as our own teardown.
            closing = true
            oldRoom = room
            oldEvents = roomEventsJob
            oldAudioLevel = audioLevelJob
            oldPlaybackOwnership = playbackOwnershipLease
            oldAudioDeviceListener = audioDeviceChangeListener
            room = null
            roomEventsJob = null
            audioLevelJob = null
            agentSpeechTrack = null
            playbackOwnershipLease = null
            audioDeviceChangeListener = null
            mutableAudioLevel.value = 0f
            mutableConnected.value = false
        }
        // Jobs are cancelled and the room is released outside the lock, so an event handler
        // waiting on the mutex cannot block teardown.
        oldEvents?.cancel()
        oldAudioLevel?.cancel()
        if (oldAudioDeviceListener != null && oldRoom != null) {
            (oldRoom.audioHandler as? AudioSwitchHandler)?.audioDeviceChangeListener = null
        }
        try {
            oldRoom?.release()
        } finally {
            oldPlaybackOwnership?.close()
        }
        // Cleared after teardown; connect also clears it when it installs a new room.
        mutex.withLock { closing = false }
    }

    private companion object {
        const val TAG = "LiveKitVoiceMedia"
        const val AGENT_SPEECH_TRACK_NAME = "nexus-agent-speech"
        /**
         * The longest connect waits for the agent speech track before failing.
         */
        const val MEDIA_READY_TIMEOUT_MS = 10_000L
        const val AUDIO_LEVEL_SAMPLE_INTERVAL_MS = 100L
        const val AUDIO_LEVEL_LOG_INTERVAL_MS = 500L
        /**
         * The attack level must be above the release level for the hysteresis to work.
         */
        const val AUDIO_LEVEL_ATTACK_THRESHOLD = 0.04f
        const val AUDIO_LEVEL_RELEASE_THRESHOLD = 0.015f
    }
}
