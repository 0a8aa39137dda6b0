/*
 * Defines the closed set of events that a voice-call socket can deliver to its consumer:
 * connection lifecycle, speech recognition results, model replies, provider turn progress,
 * announcements, audio stream control and failures. Every event is an immutable value. Payloadless
 * events are data objects, and the rest are data classes whose fields, such as roundId, streamId
 * or messageId, are shared across types so a consumer can correlate related events.
 */
package com.belleria.feature.aiChat

/**
 * Being sealed, a `when` over this type can be exhaustive, so adding a subtype forces every such
 * exhaustive `when` to handle it.
 */
sealed interface VoiceCallSocketEvent {
    data object Connected : VoiceCallSocketEvent
    /**
     * isFinal defaults to false, so a result counts as partial unless the producer sets it
     * explicitly. roundId 0L and empty ids are the "not given" defaults.
     */
    data class AsrResult(
        val text: String,
        val isFinal: Boolean = false,
        val transcriptId: String = "",
        val roundId: Long = 0L,
        val messageId: String = ""
    ) : VoiceCallSocketEvent
    /**
     * card is nullable and kept separate from the isCard flag, so the two can disagree; consumers
     * should check both.
     */
    data class LlmReply(
        val text: String,
        val isCard: Boolean = false,
        val roundId: Long = 0L,
        val card: AiChatCardMessage? = null,
        val responseId: String = "",
        val messageId: String = ""
    ) : VoiceCallSocketEvent
    data class AgentPhase(val payload: AgentPhasePayload) : VoiceCallSocketEvent
    /**
     * ex has no default and must always be supplied, unlike the correlation ids.
     */
    data class AgentOutputFinal(
        val content: String,
        val ex: String,
        val roundId: Long = 0L,
        val responseId: String = "",
        val messageId: String = ""
    ) : VoiceCallSocketEvent
    data class ServerHalfDuplexRequired(val reason: String = "") : VoiceCallSocketEvent
    data class RealtimeSpeechMediaBound(val binding: RealtimeSpeechMediaBinding) : VoiceCallSocketEvent
    /**
     * sequence is required here and in the two provider turn events below, giving an order to
     * events that share the same execution and turn ids.
     */
    data class ProviderTurnStatus(
        val executionID: String,
        val providerTurnID: String,
        val sequence: Long,
        val state: String,
        val text: String = "",
        val roundId: Long = 0L
    ) : VoiceCallSocketEvent
    /**
     * A null speechText means none was given, which is distinct from an empty string.
     */
    data class ProviderTurnCompleted(
        val executionID: String,
        val providerTurnID: String,
        val sequence: Long,
        val finalResponse: String,
        val speechText: String? = null,
        val roundId: Long = 0L
    ) : VoiceCallSocketEvent
    data class ProviderTurnFailed(
        val executionID: String,
        val providerTurnID: String,
        val sequence: Long,
        val code: String,
        val retryable: Boolean,
        val roundId: Long = 0L
    ) : VoiceCallSocketEvent
    data class AnnouncementState(
        val announcementId: String,
        val state: String,
        val reason: String = "",
        val streamId: String = ""
    ) : VoiceCallSocketEvent
    data class UserSpeaking(val text: String) : VoiceCallSocketEvent
    data class AsrCommitted(
        val text: String,
        val roundId: Long = 0L,
        val transcriptId: String = "",
        val messageId: String = ""
    ) : VoiceCallSocketEvent
    /**
     * The nullable fields separate "not reported" (null) from an explicit false or value, so a
     * consumer should update only the fields that are non-null.
     */
    data class VoiceState(
        val connectionEpoch: String,
        val active: Boolean? = null,
        val halfDuplexRequired: Boolean? = null,
        val inputGatePolicyJson: String? = null,
        val capabilities: VoiceCallServerCapabilities? = null,
        val reason: String = ""
    ) : VoiceCallSocketEvent
    /**
     * The policy is carried as unparsed JSON text.
     */
    data class InputGatePolicyUpdated(val rawJson: String) : VoiceCallSocketEvent
    data class InputRecognitionFailed(val messageId: String, val message: String) : VoiceCallSocketEvent
    data class AudioStreamStart(val streamId: String, val roundId: Long = 0L, val streamKind: String = "", val announcementId: String = "") : VoiceCallSocketEvent
    data class TtsComplete(val streamId: String = "", val roundId: Long = 0L) : VoiceCallSocketEvent
    data class Interrupted(val streamId: String = "", val roundId: Long = 0L, val reason: String = "") : VoiceCallSocketEvent
    data class AudioStreamStop(val streamId: String = "", val roundId: Long = 0L, val reason: String = "") : VoiceCallSocketEvent
    data class TtsAudioFrame(val data: ByteArray, val streamId: String = "") : VoiceCallSocketEvent
    /**
     * code is null when no code accompanies the message.
     */
    data class Failure(val message: String, val code: String? = null) : VoiceCallSocketEvent
    data object ConfigReady : VoiceCallSocketEvent
    data object Disconnected : VoiceCallSocketEvent
}
