package com.belleria.feature.aiChat

import android.util.Log
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.collections.ArrayDeque

private const val TAG = "VoiceCallVM"

/**
 * Cap on buffered events while AI output is paused.
 */
private const val MAX_PENDING_AI_OUTPUT_EVENTS = 1024

class VoiceCallViewModel(
    internal val repository: VoiceCallRepository,
) : ViewModel() {
    private var pendingAiOutputDroppedEvents = 0
    private var pendingPlaybackDrainToken: PlaybackDrainToken? = null

    @Volatile
    private var pendingSpeechSettingsSync = false
    internal val _uiState = MutableStateFlow(VoiceCallUiState())
    internal var conversationState = ConversationState()
    private val realtimeSpeechPlayback = RealtimeSpeechPlaybackTracker()
    internal val stateMutex = Mutex()
    private val pendingAiOutputEvents = ArrayDeque<VoiceCallSocketEvent>()
    private val droppedSpeechStreamIds = mutableSetOf<String>()
    private var isAiOutputPaused = false

    private fun shouldBufferAiOutputEvent(event: VoiceCallSocketEvent): Boolean =
        isAiOutputPaused && isAiOutputEvent(event)

    private fun isAiOutputEvent(event: VoiceCallSocketEvent): Boolean =
        event is VoiceCallSocketEvent.LlmReply ||
            event is VoiceCallSocketEvent.AgentOutputFinal ||
            event is VoiceCallSocketEvent.AgentPhase ||
            event is VoiceCallSocketEvent.ProviderTurnStatus ||
            event is VoiceCallSocketEvent.ProviderTurnCompleted ||
            event is VoiceCallSocketEvent.ProviderTurnFailed ||
            event is VoiceCallSocketEvent.AudioStreamStart ||
            event is VoiceCallSocketEvent.TtsAudioFrame ||
            event is VoiceCallSocketEvent.AudioStreamStop ||
            event is VoiceCallSocketEvent.TtsComplete

    private fun isAiTerminalEvent(event: VoiceCallSocketEvent): Boolean =
        event is VoiceCallSocketEvent.AudioStreamStop || event is VoiceCallSocketEvent.TtsComplete

    suspend fun handleAiOutputPauseChanged(paused: Boolean) {
        // Repeated calls with the same value do nothing, so the mic and speech are not toggled
        // again.
        if (paused == isAiOutputPaused) return
        isAiOutputPaused = paused
        Log.i(
            TAG,
            "aiOutputPauseChanged paused=$paused audioIoSuspended=$paused pendingEvents=${pendingAiOutputEvents.size} droppedSegments=$pendingAiOutputDroppedEvents capturePausedByAiOutputPause=$paused muted=${_uiState.value.status == VoiceCallStatus.MicMuted} ${
                traceFields(
                    responseTextDropReason = "ducking_center_managed",
                )
            }",
        )
        if (paused) {
            repository.setAgentSpeechEnabled(false)
            repository.setMicrophoneEnabled(false)
            cancelInterruptCandidateTimeout()
            // Clearing both signatures under the lock keeps a transcript seen before the pause
            // from matching one seen after it.
            stateMutex.withLock {
                conversationState = conversationState.copy(
                    finalTranscriptSignature = null,
                    finalInterruptSignature = null,
                )
            }
            _uiState.update {
                it.copy(
                    canStop = false,
                    mediaPausedByAiOutput = true,
                )
            }
            return
        }

        _uiState.update {
            it.copy(
                mediaPausedByAiOutput = false,
            )
        }
        repository.setAgentSpeechEnabled(true)
        // A user mute outlives the AI pause, so the mic stays off while muted.
        if (_uiState.value.status != VoiceCallStatus.MicMuted) {
            repository.setMicrophoneEnabled(true)
        }
        // A stream may exist only as a buffered AudioStreamStart that has not been applied yet.
        val streamId = pendingAiOutputEvents.lastOrNull { it is VoiceCallSocketEvent.AudioStreamStart }
            ?.let { it as VoiceCallSocketEvent.AudioStreamStart }
            ?.streamId
        // Stop is offered again only when a stream is active or queued; MicMuted status is kept as
        // it is.
        if ((stateMutex.withLock { conversationState.activeStreamId } ?: streamId) != null) {
            _uiState.update {
                it.copy(
                    status = if (it.status == VoiceCallStatus.MicMuted) it.status else VoiceCallStatus.Ready,
                    canStop = true,
                )
            }
        }
        // Flush last, after speech, mic and UI are restored, so replayed events see the resumed
        // state.
        flushPendingAiOutputEvents()
    }

    private suspend fun enqueuePendingAiOutputEvent(event: VoiceCallSocketEvent) {
        val eventStreamId = speechStreamId(event)
        // Once a stream is dropped, its later events are discarded until its AudioStreamStop or
        // TtsComplete arrives; then the id is forgotten.
        if (eventStreamId.isNotBlank() && droppedSpeechStreamIds.contains(eventStreamId)) {
            if (isAiTerminalEvent(event)) {
                droppedSpeechStreamIds.remove(eventStreamId)
            }
            return
        }
        if (pendingAiOutputEvents.size < MAX_PENDING_AI_OUTPUT_EVENTS) {
            pendingAiOutputEvents.addLast(event)
            return
        }
        // Queue is full: drop the whole speech stream of this event, or of the oldest queued one.
        val streamIdToDrop = eventStreamId.takeIf { it.isNotBlank() }
            ?: pendingAiOutputEvents.firstNotNullOfOrNull { queuedEvent ->
                speechStreamId(queuedEvent).takeIf { it.isNotBlank() }
            }
            .orEmpty()
        // With no stream id anywhere, fall back to evicting only the oldest event so the queue
        // stays at the cap.
        if (streamIdToDrop.isBlank()) {
            pendingAiOutputEvents.removeFirstOrNull()
            pendingAiOutputEvents.addLast(event)
            pendingAiOutputDroppedEvents += 1
            return
        }
        // Look up the binding before removeAll below, because removeAll deletes the
        // RealtimeSpeechMediaBound event that carries it.
        val binding = pendingAiOutputEvents.firstNotNullOfOrNull { queuedEvent ->
            (queuedEvent as? VoiceCallSocketEvent.RealtimeSpeechMediaBound)
                ?.binding
                ?.takeIf { it.mediaStreamId == streamIdToDrop }
        }
        pendingAiOutputEvents.removeAll { speechStreamId(it) == streamIdToDrop }
        droppedSpeechStreamIds.add(streamIdToDrop)
        pendingAiOutputDroppedEvents += 1
        // The tracker's binding wins and the queued one is the fallback, so a dropped stream is
        // acknowledged as Interrupted at most once here.
        val completedBinding = realtimeSpeechPlayback.cancel(streamIdToDrop) ?: binding
        completedBinding?.let { repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Interrupted) }
        Log.w(
            TAG,
            "pendingAiOutput segmentDropped streamId=$streamIdToDrop queued=${pendingAiOutputEvents.size} max=$MAX_PENDING_AI_OUTPUT_EVENTS droppedSegments=$pendingAiOutputDroppedEvents",
        )
    }

    private suspend fun flushPendingAiOutputEvents() {
        // Pause is re-checked on every event because applySocketEvent suspends and a new pause
        // stops the drain with the rest still queued.
        while (!isAiOutputPaused) {
            val event = pendingAiOutputEvents.firstOrNull() ?: break
            // Remove before applying so an event is never applied twice.
            pendingAiOutputEvents.removeFirst()
            applySocketEvent(event)
        }
    }

    private fun pendingAiOutputEventCount(): Int = pendingAiOutputEvents.size

    /**
     * Also resets the drop counter and the set of skipped streams.
     */
    fun clearPendingAiOutputEvents() {
        pendingAiOutputEvents.clear()
        droppedSpeechStreamIds.clear()
        pendingAiOutputDroppedEvents = 0
    }

    /**
     * An empty string means the event belongs to no speech stream.
     */
    private fun speechStreamId(event: VoiceCallSocketEvent): String =
        when (event) {
            is VoiceCallSocketEvent.RealtimeSpeechMediaBound -> event.binding.mediaStreamId
            is VoiceCallSocketEvent.AudioStreamStart -> event.streamId
            is VoiceCallSocketEvent.TtsAudioFrame -> event.streamId
            is VoiceCallSocketEvent.AudioStreamStop -> event.streamId
            is VoiceCallSocketEvent.TtsComplete -> event.streamId
            is VoiceCallSocketEvent.Interrupted -> event.streamId
            else -> ""
        }

    fun clearPlaybackState() {
        pendingPlaybackDrainToken = null
    }

    /**
     * Both reasons give "user_muted,ai_output_pause"; neither gives "none".
     */
    private fun capturePauseReasons(): String =
        listOfNotNull(
            "user_muted".takeIf { _uiState.value.status == VoiceCallStatus.MicMuted },
            "ai_output_pause".takeIf { isAiOutputPaused },
        ).joinToString(",").ifBlank { "none" }

    private suspend fun syncPendingSpeechSettingsForNextResponse() {
        // Settings are pushed only while connected, and only when a sync is pending.
        if (_uiState.value.connected && pendingSpeechSettingsSync) {
            syncLatestSpeechSettingsNow()
        }
    }
}
