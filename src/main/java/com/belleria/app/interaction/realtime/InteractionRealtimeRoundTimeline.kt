/*
 * Times one realtime voice round from detected speech through audio playback and reports how long
 * each step took. ASR marks are keyed by session and round. Playback marks are keyed by a binding,
 * which is that round plus a generation and a media stream. markSpeechBound registers the binding
 * and points it at the round's Milestones object, so the earlier ASR marks and the later playback
 * marks end up in one record. A Completed or Interrupted playback ack sends a snapshot of
 * durations to onTerminal and drops the binding. Every public method locks on the instance, and
 * all times come from the injected nowMs.
 */
package com.belleria.app.interaction.realtime

import com.belleria.feature.aiChat.RealtimeSpeechMediaBinding
import com.belleria.feature.aiChat.RealtimeSpeechPlaybackStatus

internal class InteractionRealtimeRoundTimeline(
    private val nowMs: () -> Long,
    private val onTerminal: (InteractionRealtimeRoundTimelineSnapshot) -> Unit
) {
    /**
     * Entries are created lazily by the ASR marks and by markSpeechBound, and are removed only by
     * a terminal ack or by clear.
     */
    private val rounds = mutableMapOf<RoundKey, Milestones>()
    /**
     * Every binding of the same round holds the same Milestones instance. Because setOnce keeps
     * the first value, a FirstPcm set through generation 1 also shows up in generation 2's
     * snapshot.
     */
    private val bindings = mutableMapOf<BindingKey, Milestones>()

    @Synchronized
    fun markAsrStarted(voiceSessionId: String, roundId: Long) {
        // A blank session id or a roundId of 0 or less is ignored, so a call with roundId = 0
        // records nothing.
        if (!validRound(voiceSessionId, roundId)) {
            return
        }
        // This is a plain assignment, not setOnce. A repeated ASR start for the same round moves
        // the start time later, and every duration measured from it shrinks.
        rounds.getOrPut(RoundKey(voiceSessionId, roundId)) { Milestones() }
            .speechDetectedMs = nowMs()
    }

    @Synchronized
    fun markAsrPartial(voiceSessionId: String, roundId: Long) {
        // round() creates the entry if it is missing. A partial that arrives before any ASR start
        // leaves speechDetectedMs null, and the durations that begin at speech detection stay
        // null.
        round(voiceSessionId, roundId)?.setOnce(Milestone.AsrPartial, nowMs())
    }

    @Synchronized
    fun markAsrCommitted(voiceSessionId: String, roundId: Long) {
        round(voiceSessionId, roundId)?.setOnce(Milestone.AsrCommitted, nowMs())
    }

    @Synchronized
    fun markSpeechBound(binding: RealtimeSpeechMediaBinding) {
        if (!validBinding(binding)) {
            return
        }
        val key = key(binding)
        val round = rounds.getOrPut(key.roundKey) { Milestones() }
        // With no ASR start seen, the start is taken as the bind time. roundTotalMs then measures
        // from binding, and speechDetectedToAsr durations come out null because asrCommittedMs was
        // never set.
        if (round.speechDetectedMs == null) {
            round.speechDetectedMs = nowMs()
        }
        round.setOnce(Milestone.SpeechBound, nowMs())
        // Binding the same key again keeps it mapped to the same round object, and the earlier
        // SpeechBound time is kept.
        bindings[key] = round
    }

    @Synchronized
    fun markFirstPcm(binding: RealtimeSpeechMediaBinding) {
        // Marks for a binding that was never bound, was rejected by validBinding, or has already
        // terminated find no entry and are dropped.
        bindings[key(binding)]?.setOnce(Milestone.FirstPcm, nowMs())
    }

    @Synchronized
    fun markInterruptDetected(binding: RealtimeSpeechMediaBinding) {
        bindings[key(binding)]?.setOnce(Milestone.InterruptDetected, nowMs())
    }

    @Synchronized
    fun markServerInterrupted(binding: RealtimeSpeechMediaBinding) {
        bindings[key(binding)]?.setOnce(Milestone.ServerInterrupted, nowMs())
    }

    @Synchronized
    fun markSpeechEnd(binding: RealtimeSpeechMediaBinding) {
        bindings[key(binding)]?.setOnce(Milestone.SpeechEnd, nowMs())
    }

    @Synchronized
    fun markPlaybackAck(
        binding: RealtimeSpeechMediaBinding,
        status: RealtimeSpeechPlaybackStatus
    ) {
        val bindingKey = key(binding)
        val milestones = bindings[bindingKey] ?: return
        // One reading serves both RendererAccepted and the terminal time, so both use the same
        // instant.
        val nowMs = nowMs()
        when (status) {
            RealtimeSpeechPlaybackStatus.Started -> {
                milestones.setOnce(Milestone.RendererAccepted, nowMs)
            }
            RealtimeSpeechPlaybackStatus.Completed,
            RealtimeSpeechPlaybackStatus.Interrupted -> {
                // onTerminal runs while this object's monitor is still held, before the binding is
                // removed.
                onTerminal(
                    milestones.snapshot(
                        binding = binding,
                        terminalMs = nowMs
                    )
                )
                // For example, generations 1 and 2 of round 5 are both bound. Completing
                // generation 1 keeps round 5 because generation 2 still refers to it, and
                // completing generation 2 then removes it.
                bindings.remove(bindingKey)
                // Drop the round only once no other binding still refers to it
                if (bindings.keys.none { it.roundKey == bindingKey.roundKey }) {
                    rounds.remove(bindingKey.roundKey)
                }
            }
        }
    }

    @Synchronized
    fun clear() {
        // Bindings that are still open are discarded without a snapshot ever reaching onTerminal.
        rounds.clear()
        bindings.clear()
    }

    private fun round(
        voiceSessionId: String,
        roundId: Long
    ): Milestones? {
        if (!validRound(voiceSessionId, roundId)) {
            return null
        }
        return rounds.getOrPut(RoundKey(voiceSessionId, roundId)) { Milestones() }
    }

    private fun validRound(voiceSessionId: String, roundId: Long): Boolean {
        return voiceSessionId.isNotBlank() && roundId > 0L
    }

    private fun validBinding(binding: RealtimeSpeechMediaBinding): Boolean {
        // On top of the round checks, the generation must be positive and the stream id non-blank.
        // A binding that fails never enters bindings, so every later mark for it is a no-op.
        return validRound(binding.voiceSessionId, binding.roundId) &&
            binding.generation > 0L &&
            binding.mediaStreamId.isNotBlank()
    }

    private fun key(binding: RealtimeSpeechMediaBinding): BindingKey {
        return BindingKey(
            roundKey = RoundKey(binding.voiceSessionId, binding.roundId),
            generation = binding.generation,
            mediaStreamId = binding.mediaStreamId
        )
    }

    private data class RoundKey(
        val voiceSessionId: String,
        val roundId: Long
    )

    private data class BindingKey(
        val roundKey: RoundKey,
        val generation: Long,
        val mediaStreamId: String
    )

    private enum class Milestone {
        AsrPartial,
        AsrCommitted,
        SpeechBound,
        FirstPcm,
        RendererAccepted,
        InterruptDetected,
        ServerInterrupted,
        SpeechEnd
    }
    /**
     * speechDetectedMs is public because the outer class assigns it directly. The other milestones
     * can change only through setOnce.
     */
    private class Milestones {
        var speechDetectedMs: Long? = null
        private var asrPartialMs: Long? = null
        private var asrCommittedMs: Long? = null
        private var speechBoundMs: Long? = null
        private var firstPcmMs: Long? = null
        private var rendererAcceptedMs: Long? = null
        private var interruptDetectedMs: Long? = null
        private var serverInterruptedMs: Long? = null
        private var speechEndMs: Long? = null

        /**
         * Only the first value recorded for each milestone is kept, and later calls for that
         * milestone are ignored.
         */
        fun setOnce(milestone: Milestone, value: Long) {
            when (milestone) {
                Milestone.AsrPartial -> if (asrPartialMs == null) {
                    asrPartialMs = value
                }
                Milestone.AsrCommitted -> if (asrCommittedMs == null) {
                    asrCommittedMs = value
                }
                Milestone.SpeechBound -> if (speechBoundMs == null) {
                    speechBoundMs = value
                }
                Milestone.FirstPcm -> if (firstPcmMs == null) {
                    firstPcmMs = value
                }
                Milestone.RendererAccepted -> if (rendererAcceptedMs == null) {
                    rendererAcceptedMs = value
                }
                Milestone.InterruptDetected -> if (interruptDetectedMs == null) {
                    interruptDetectedMs = value
                }
                Milestone.ServerInterrupted -> if (serverInterruptedMs == null) {
                    serverInterruptedMs = value
                }
                Milestone.SpeechEnd -> if (speechEndMs == null) {
                    speechEndMs = value
                }
            }
        }

        fun snapshot(
            binding: RealtimeSpeechMediaBinding,
            terminalMs: Long
        ): InteractionRealtimeRoundTimelineSnapshot {
            // The durations that end at terminalMs use the terminal ack's time whether the status
            // was Completed or Interrupted.
            return InteractionRealtimeRoundTimelineSnapshot(
                voiceSessionId = binding.voiceSessionId,
                roundId = binding.roundId,
                generation = binding.generation,
                mediaStreamId = binding.mediaStreamId,
                speechDetectedToAsrPartialMs = duration(speechDetectedMs, asrPartialMs),
                speechDetectedToAsrCommittedMs = duration(speechDetectedMs, asrCommittedMs),
                asrCommittedToSpeechBoundMs = duration(asrCommittedMs, speechBoundMs),
                speechBoundToFirstPcmMs = duration(speechBoundMs, firstPcmMs),
                firstPcmToRendererAcceptedMs = duration(firstPcmMs, rendererAcceptedMs),
                speechDetectedToFirstAudibleMs = duration(speechDetectedMs, rendererAcceptedMs),
                serverVadStartToTranscriptCommittedMs = duration(speechDetectedMs, asrCommittedMs),
                serverTranscriptCommittedToFirstPcmMs = duration(asrCommittedMs, firstPcmMs),
                interruptDetectedToLocalStopMs = duration(interruptDetectedMs, terminalMs),
                interruptDetectedToServerInterruptedMs = duration(
                    interruptDetectedMs,
                    serverInterruptedMs
                ),
                serverSpeechEndToDrainCompleteMs = duration(speechEndMs, terminalMs),
                roundTotalMs = duration(speechDetectedMs, terminalMs)
            )
        }

        private fun duration(startMs: Long?, endMs: Long?): Long? {
            // The result is null when either end is missing or the end comes before the start. For
            // example, a start of 1000 and an end of 1250 give 250, while an end of 900 gives
            // null.
            return if (startMs == null || endMs == null || endMs < startMs) {
                null
            } else {
                endMs - startMs
            }
        }
    }
}
