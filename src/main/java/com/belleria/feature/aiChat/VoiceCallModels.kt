/*
 * Holds the voice and speed choices and two pure checks used around interrupts: whether incoming
 * audio may play, and whether an interrupted event belongs to this call.
 */
package com.belleria.feature.aiChat

internal val defaultVoiceOptions = listOf(
    VoiceOption("芊悦", "Cherry"),
    VoiceOption("晨煦", "Ethan"),
    VoiceOption("顽屁小孩", "Pip"),
    VoiceOption("四月", "Maia"),
    VoiceOption("四川-晴儿", "Sunny"),
    VoiceOption("四川-程川", "Eric"),
    VoiceOption("凯", "Kai"),
    VoiceOption("十三", "Vivian"),
    VoiceOption("阿闻", "Neil"),
    VoiceOption("小婉", "Seren"),
    VoiceOption("粤语-阿强", "Rocky"),
    VoiceOption("粤语-阿清", "Kiki")
)

internal val DefaultSpeedOptions = listOf(0.75f, 1f, 1.25f, 1.5f)

internal fun shouldAcceptAudioStreamAfterInterrupt(
    streamId: String,
    interruptedStreamId: String?,
    isInterrupted: Boolean,
    isInterruptPending: Boolean,
    isPausedByPreview: Boolean
): Boolean {
    // A pending interrupt or a preview pause blocks every stream, including new ones.
    if (isInterruptPending || isPausedByPreview) return false
    // Example: after stream "a" is interrupted, stream "b" plays, while "a" and blank ids stay
    // blocked.
    return !isInterrupted || (streamId.isNotBlank() && streamId != interruptedStreamId)
}

internal fun shouldApplyInterruptedEvent(
    eventStreamId: String,
    eventRoundId: Long,
    activeStreamId: String?,
    activeRoundId: Long,
    interruptedStreamId: String?,
    interruptedRoundId: Long,
    isInterrupted: Boolean,
    isInterruptPending: Boolean
): Boolean {
    // An event with a blank stream id and no positive round id is never applied.
    if (eventStreamId.isBlank() && eventRoundId <= 0L) {
        return false
    }

    // While a stream or round is active, only that one is matched and the interrupted ids are
    // ignored.
    if (activeStreamId != null || activeRoundId > 0L) {
        return (eventStreamId.isNotBlank() && eventStreamId == activeStreamId) ||
            (eventRoundId > 0L && eventRoundId == activeRoundId)
    }

    return (eventStreamId.isNotBlank() && eventStreamId == interruptedStreamId) ||
        (eventRoundId > 0L && eventRoundId == interruptedRoundId)
}
