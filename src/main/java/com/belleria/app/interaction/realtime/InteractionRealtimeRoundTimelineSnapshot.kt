/*
 * Holds one voice round's identifiers and optional latency intervals in milliseconds, and renders
 * them as a single space-separated key=value log line. The four identifiers always appear, while
 * each interval appears only when non-null, so a stage the round never reached is left out instead
 * of logged as null.
 */
package com.belleria.app.interaction.realtime

internal data class InteractionRealtimeRoundTimelineSnapshot(
    val voiceSessionId: String,
    val roundId: Long,
    val generation: Long,
    val mediaStreamId: String,
    val speechDetectedToAsrPartialMs: Long?,
    val speechDetectedToAsrCommittedMs: Long?,
    val asrCommittedToSpeechBoundMs: Long?,
    val speechBoundToFirstPcmMs: Long?,
    val firstPcmToRendererAcceptedMs: Long?,
    val speechDetectedToFirstAudibleMs: Long?,
    val serverVadStartToTranscriptCommittedMs: Long?,
    val serverTranscriptCommittedToFirstPcmMs: Long?,
    val interruptDetectedToLocalStopMs: Long?,
    val interruptDetectedToServerInterruptedMs: Long?,
    val serverSpeechEndToDrainCompleteMs: Long?,
    val roundTotalMs: Long?,
) {
    /**
     * Keys keep the order of the add calls. For example, with roundId 7 and only roundTotalMs set
     * to 1200, the line ends "roundId=7 generation=… mediaStreamId=… roundTotalMs=1200".
     */
    fun toLogMessage(): String {
        return buildList {
            add("voiceSessionId=$voiceSessionId")
            add("roundId=$roundId")
            add("generation=$generation")
            add("mediaStreamId=$mediaStreamId")
            // These two keys spell ASR in capitals, unlike their property names, so log searches
            // must use the logged spelling.
            speechDetectedToAsrPartialMs?.let { add("speechDetectedToASRPartialMs=$it") }
            speechDetectedToAsrCommittedMs?.let { add("speechDetectedToASRCommittedMs=$it") }
            asrCommittedToSpeechBoundMs?.let { add("asrCommittedToSpeechBoundMs=$it") }
            speechBoundToFirstPcmMs?.let { add("speechBoundToFirstPcmMs=$it") }
            firstPcmToRendererAcceptedMs?.let { add("firstPcmToRendererAcceptedMs=$it") }
            speechDetectedToFirstAudibleMs?.let { add("speechDetectedToFirstAudibleMs=$it") }
            serverVadStartToTranscriptCommittedMs?.let { add("serverVadStartToTranscriptCommittedMs=$it") }
            serverTranscriptCommittedToFirstPcmMs?.let { add("serverTranscriptCommittedToFirstPcmMs=$it") }
            interruptDetectedToLocalStopMs?.let { add("interruptDetectedToLocalStopMs=$it") }
            interruptDetectedToServerInterruptedMs?.let { add("interruptDetectedToServerInterruptedMs=$it") }
            serverSpeechEndToDrainCompleteMs?.let { add("serverSpeechEndToDrainCompleteMs=$it") }
            roundTotalMs?.let { add("roundTotalMs=$it") }
        }.joinToString(separator = " ")
    }
}
