/*
 * Buffers voice-call socket events in arrival order until they can be delivered, within limits on
 * PCM bytes, distinct streams and zero-byte control events. append tags each event with a stream
 * id, taken from the event or from a TTS frame's 16-byte header, and with a round id. It then
 * evicts whole owners, oldest stream first, until every limit holds again. removeFirstOrNull
 * drains events in order, removeIneligibleForRound drops the owners outside one round, and every
 * removal updates the shared byte and control counters. Nothing here takes a lock.
 */
package com.belleria.feature.aiChat

import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.UUID

class PendingVoiceEventJournal(
    private val maxPcmBytes: Int = 8388608,
    private val maxStreams: Int = 16,
    private val maxControlEvents: Int = 512
) {
    private val events = ArrayDeque<PendingVoiceEvent>()
    /**
     * Holds one round per stream. It is set by non-frame stream events that carry a positive
     * round, and later frames of that stream take this round. Entries are removed only by eviction
     * or clear, not when removeFirstOrNull drains a stream.
     */
    private val streamRounds = LinkedHashMap<String, Long>()
    private var pcmBytes = 0
    /**
     * Counts events whose PCM size is zero, which includes TTS frames of 16 bytes or fewer.
     */
    private var controlEventCount = 0
    /**
     * clear does not reset this, so sequence numbers keep rising across clears.
     */
    private var nextSequence = 1L

    init {
        require(maxPcmBytes > 0)
        require(maxStreams > 0)
        require(maxControlEvents > 0)
    }

    fun append(event: VoiceCallSocketEvent, activeRoundId: Long): PendingVoiceEventJournalAppendResult {
        val streamId = pendingStreamId(event)
        // Frames are excluded because their own round comes from activeRoundId. For example,
        // AudioStreamStart(s, round 5) records s→5, and a later frame for s appended with
        // activeRoundId 7 still gets round 5.
        val roundId = pendingRoundId(event, activeRoundId).also { resolvedRoundId ->
            if (streamId != null && event !is VoiceCallSocketEvent.TtsAudioFrame && resolvedRoundId > 0L) {
                streamRounds[streamId] = resolvedRoundId
            }
        }
        val appended = PendingVoiceEvent(
            sequence = nextSequence++,
            event = event,
            streamId = streamId,
            roundId = streamId?.let { streamRounds[it] ?: roundId } ?: roundId,
            byteSize = pendingPcmByteSize(event)
        )
        events += appended
        accountAdded(appended)
        val evictions = mutableListOf<PendingVoiceStreamEviction>()
        // Each pass removes at least the oldest owner's events, so the loop ends. The new event
        // may itself be evicted, yet it is still returned as appended.
        while (isOverCapacity()) {
            val owner = oldestOwner() ?: break
            evictions += evictOwner(owner)
        }
        return PendingVoiceEventJournalAppendResult(appended, evictions)
    }

    fun removeFirstOrNull(): PendingVoiceEvent? {
        val event = events.pollFirst() ?: return null
        accountRemoved(event)
        return event
    }

    /**
     * filterNot copies the events first, so evictOwner can change the deque while the chain runs.
     * Round 0 never counts as eligible. An owner whose events an earlier eviction already took
     * gives a zero count, which is dropped.
     */
    fun removeIneligibleForRound(roundId: Long): List<PendingVoiceStreamEviction> = events
        .filterNot { it.roundId > 0L && it.roundId == roundId }
        .map { PendingVoiceEventOwner(it.streamId, it.roundId) }
        .distinct()
        .map(::evictOwner)
        .filter { it.eventCount > 0 }

    fun clear() {
        events.clear()
        streamRounds.clear()
        pcmBytes = 0
        controlEventCount = 0
    }

    fun snapshot(): PendingVoiceEventJournalSnapshot = PendingVoiceEventJournalSnapshot(
        eventCount = events.size,
        pcmBytes = pcmBytes,
        streamCount = streamIdsInOrder().size,
        controlEventCount = controlEventCount
    )

    private fun isOverCapacity(): Boolean = pcmBytes > maxPcmBytes ||
        streamIdsInOrder().size > maxStreams ||
        controlEventCount > maxControlEvents

    /**
     * Picks the first event that has a stream even when older streamless events exist. Only when
     * no stream events remain does it fall back to the oldest event's round.
     */
    private fun oldestOwner(): PendingVoiceEventOwner? {
        val oldestEvent = events.firstOrNull() ?: return null
        val oldestStream = events.firstOrNull { it.streamId != null }
        return if (oldestStream != null) {
            PendingVoiceEventOwner(oldestStream.streamId, oldestStream.roundId)
        } else {
            PendingVoiceEventOwner(null, oldestEvent.roundId)
        }
    }

    private fun evictOwner(owner: PendingVoiceEventOwner): PendingVoiceStreamEviction {
        var removedEvents = 0
        var removedBytes = 0
        val iterator = events.iterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            val sameStream = owner.streamId != null && event.streamId == owner.streamId
            val sameRoundWithoutStream = owner.streamId == null &&
                event.streamId == null &&
                event.roundId == owner.roundId
            // With a positive round, evicting a stream also drops the streamless events of that
            // round; for example, an LlmReply queued for round 5 goes with stream s of round 5.
            val roundOwnedEventBeforeStreamStart = owner.streamId != null &&
                event.streamId == null &&
                owner.roundId > 0L &&
                event.roundId == owner.roundId
            if (sameStream || sameRoundWithoutStream || roundOwnedEventBeforeStreamStart) {
                iterator.remove()
                removedEvents += 1
                removedBytes += event.byteSize
                accountRemoved(event)
            }
        }
        owner.streamId?.let(streamRounds::remove)
        return PendingVoiceStreamEviction(
            streamId = owner.streamId,
            roundId = owner.roundId,
            eventCount = removedEvents,
            pcmBytes = removedBytes
        )
    }

    private fun accountAdded(event: PendingVoiceEvent) {
        pcmBytes += event.byteSize
        if (event.byteSize == 0) {
            controlEventCount += 1
        }
    }

    private fun accountRemoved(event: PendingVoiceEvent) {
        pcmBytes = (pcmBytes - event.byteSize).coerceAtLeast(0)
        if (event.byteSize == 0) {
            controlEventCount = (controlEventCount - 1).coerceAtLeast(0)
        }
    }

    /**
     * The stream count comes from the queued events, not from streamRounds, so a stream counts
     * only while it still has events.
     */
    private fun streamIdsInOrder(): LinkedHashSet<String> {
        val result = LinkedHashSet<String>()
        events.forEach { event ->
            event.streamId?.let(result::add)
        }
        return result
    }
}

private const val VOICE_STREAM_ID_BYTES = 16

private fun pendingStreamId(event: VoiceCallSocketEvent): String? = when (event) {
    is VoiceCallSocketEvent.AudioStreamStart -> event.streamId.takeIf(String::isNotBlank)
    is VoiceCallSocketEvent.AudioStreamStop -> event.streamId.takeIf(String::isNotBlank)
    is VoiceCallSocketEvent.TtsComplete -> event.streamId.takeIf(String::isNotBlank)
    is VoiceCallSocketEvent.Interrupted -> event.streamId.takeIf(String::isNotBlank)
    is VoiceCallSocketEvent.TtsAudioFrame -> parsePendingVoiceFrameStreamId(event.data)
    else -> null
}

private fun pendingRoundId(event: VoiceCallSocketEvent, activeRoundId: Long): Long {
    val eventRoundId = when (event) {
        is VoiceCallSocketEvent.AsrCommitted -> event.roundId
        is VoiceCallSocketEvent.LlmReply -> event.roundId
        is VoiceCallSocketEvent.AgentOutputFinal -> event.roundId
        is VoiceCallSocketEvent.ProviderTurnStatus -> event.roundId
        is VoiceCallSocketEvent.ProviderTurnCompleted -> event.roundId
        is VoiceCallSocketEvent.ProviderTurnFailed -> event.roundId
        is VoiceCallSocketEvent.AudioStreamStart -> event.roundId
        is VoiceCallSocketEvent.AudioStreamStop -> event.roundId
        is VoiceCallSocketEvent.TtsComplete -> event.roundId
        is VoiceCallSocketEvent.Interrupted -> event.roundId
        else -> activeRoundId
    }
    // A round of zero or less on the event falls back to activeRoundId.
    return eventRoundId.takeIf { it > 0L } ?: activeRoundId
}

/**
 * Leaves out the 16-byte stream id header, so 3216 bytes of data count as 3200 PCM bytes.
 */
private fun pendingPcmByteSize(event: VoiceCallSocketEvent): Int = when (event) {
    is VoiceCallSocketEvent.TtsAudioFrame -> (event.data.size - VOICE_STREAM_ID_BYTES).coerceAtLeast(0)
    else -> 0
}

fun parsePendingVoiceFrameStreamId(data: ByteArray): String? {
    // At least one payload byte must follow the header, so a bare 16-byte frame has no stream id.
    if (data.size <= VOICE_STREAM_ID_BYTES) return null
    // The frame header carries the stream UUID as two big-endian longs.
    val buffer = ByteBuffer.wrap(data, 0, VOICE_STREAM_ID_BYTES)
    return UUID(buffer.long, buffer.long).toString()
}
