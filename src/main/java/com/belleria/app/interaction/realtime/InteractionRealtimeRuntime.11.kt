package com.belleria.app.interaction.realtime

import android.util.Log
import com.belleria.core.common.interaction.InteractionGenerationScope
import com.belleria.feature.aiChat.RealtimeSpeechMediaBinding
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InteractionRealtimeRuntime(
    internal val client: InteractionRealtimeClient,
    internal val voiceMedia: VoiceMediaOwner,
    private val roundTimeline: InteractionRealtimeRoundTimeline,
) {
    private val voiceEvents = Channel<VoiceCallSocketEvent>(Channel.BUFFERED)

    private val stateMutex = Mutex()
    private var voiceSessionId: String? = null
    /**
     * Written under stateMutex; volatile so reads taken outside the lock see the latest binding.
     */
    @Volatile
    private var latestSpeechBinding: RealtimeSpeechMediaBinding? = null
    private val speechBindingsBySegmentId = LinkedHashMap<String, RealtimeSpeechMediaBinding>()
    private var voiceRequestGeneration = 0L
    private val allowedAnnouncementGenerations = mutableMapOf<String, Long>()

    private suspend fun handleSpeechBound(envelope: InteractionRealtimeEnvelope) {
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return
        val responsePlanId = envelope.responsePlanId.orEmpty()
        val speechSegmentId = envelope.payload.string("speechSegmentId")
        val mediaStreamId = envelope.payload.string("mediaStreamId")
        val payloadVoiceSessionId = envelope.payload.string("voiceSessionId")
        val generation = envelope.outputGeneration ?: 0L
        val roundId = envelope.payload.long("round_id")
        val streamKind = envelope.payload.string("stream_kind")
        val announcementId = envelope.payload.string("announcement_id")
        val payloadConnectionEpoch = envelope.payload.string("connectionEpoch")
        // A missing outputGeneration becomes 0 and is rejected here, as is any binding from
        // another voice session or connection epoch.
        if (
            responsePlanId.isBlank() ||
            speechSegmentId.isBlank() ||
            mediaStreamId.isBlank() ||
            payloadVoiceSessionId.isBlank() ||
            payloadVoiceSessionId != voiceSessionId ||
            payloadConnectionEpoch != ready.binding.connectionEpoch ||
            generation <= 0L ||
            roundId <= 0L
        ) {
            Log.w("InteractionRealtime", "Ignore incomplete speech binding")
            return
        }
        // Announcement bindings are only accepted for the current voice request generation.
        if (streamKind == "bubble_announcement") {
            // A blank announcement id is never allowed, and the generation check is read under the
            // mutex together with voiceRequestGeneration.
            val allowed =
                stateMutex.withLock {
                    announcementId.isNotBlank() &&
                        allowedAnnouncementGenerations[announcementId] == voiceRequestGeneration
                }
            if (!allowed) {
                Log.w("InteractionRealtime", "Ignore stale bubble announcement binding")
                return
            }
        }
        val binding = RealtimeSpeechMediaBinding(
            turnId = envelope.turnId.orEmpty(),
            responsePlanId = responsePlanId,
            speechSegmentId = speechSegmentId,
            mediaStreamId = mediaStreamId,
            roundId = roundId,
            generation = generation,
            scope = InteractionGenerationScope.responsePlan(responsePlanId),
            voiceSessionId = payloadVoiceSessionId,
            connectionEpoch = ready.binding.connectionEpoch,
        )
        val firstBinding =
            stateMutex.withLock {
                // A repeat of the binding already stored for this segment changes nothing and
                // sends no second start event, so duplicate bound messages stay idempotent.
                if (speechBindingsBySegmentId[binding.speechSegmentId] == binding) {
                    false
                } else {
                    // Earlier bindings are dropped before the new one is stored, so terminal
                    // events for older streams later find no match and are ignored.
                    clearSpeechBindingsLocked()
                    speechBindingsBySegmentId[binding.speechSegmentId] = binding
                    latestSpeechBinding = binding
                    true
                }
            }
        // Events are sent outside the mutex because send can suspend when the buffered channel is
        // full, and the lock must not be held meanwhile.
        if (firstBinding) {
            voiceMedia.setPlaybackEnabled(true)
            roundTimeline.markSpeechBound(binding)
            voiceEvents.send(VoiceCallSocketEvent.RealtimeSpeechMediaBound(binding))
            voiceEvents.send(
                VoiceCallSocketEvent.AudioStreamStart(
                    streamId = binding.mediaStreamId,
                    roundId = binding.roundId,
                    streamKind = streamKind,
                    announcementId = announcementId,
                ),
            )
        }
    }

    private suspend fun handleSpeechTerminal(
        envelope: InteractionRealtimeEnvelope,
        interrupted: Boolean,
    ) {
        val streamId = envelope.payload.string("stream_id")
            .ifBlank { envelope.payload.string("mediaStreamId") }
        if (streamId.isBlank()) return
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return
        // When the envelope has no generation, the payload value is used; if both are absent the
        // generation check below drops the event.
        val generation = envelope.outputGeneration ?: envelope.payload.long("generation")
        val payloadVoiceSessionId = envelope.payload.string("voiceSessionId")
        val payloadConnectionEpoch = envelope.payload.string("connectionEpoch")
        if (
            payloadVoiceSessionId != voiceSessionId ||
            payloadConnectionEpoch != ready.binding.connectionEpoch ||
            generation <= 0L
        ) {
            return
        }
        // A match needs stream, generation, session and epoch to agree; removing it under the lock
        // means a repeated terminal for the same stream finds nothing and returns.
        val binding =
            stateMutex.withLock {
                val match = speechBindingsBySegmentId.values.firstOrNull { candidate ->
                    candidate.mediaStreamId == streamId &&
                        candidate.generation == generation &&
                        candidate.voiceSessionId == payloadVoiceSessionId &&
                        candidate.connectionEpoch == payloadConnectionEpoch
                }
                if (match != null) removeSpeechBindingLocked(match)
                match
            } ?: return
        // Only an interrupt turns playback off; normal completion leaves it enabled for the next
        // segment.
        if (interrupted) {
            voiceMedia.setPlaybackEnabled(false)
            roundTimeline.markServerInterrupted(binding)
            voiceEvents.send(
                VoiceCallSocketEvent.Interrupted(
                    segmentId = streamId,
                    roundId = envelope.payload.long("round_id"),
                    reason = "server_interrupt",
                ),
            )
        } else {
            roundTimeline.markSpeechEnd(binding)
            voiceEvents.send(
                VoiceCallSocketEvent.AudioStreamStop(
                    streamId = binding.mediaStreamId,
                    reason = "completed",
                ),
            )
            voiceEvents.send(VoiceCallSocketEvent.TtsComplete(binding.mediaStreamId))
        }
    }
}
