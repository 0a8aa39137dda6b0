/*
 * Immutable snapshot of what the comment composer shows: the draft text, reply target, messages,
 * pending image and voice attachments, progress flags for recording, transcription, upload and
 * posting, plus button, mention and color settings; the defaults describe an empty composer with
 * send disabled.
 */
package com.belleria.core.ui.components.comment

data class NcCommentComposerState(
    val input: String = "",
    val placeholder: String = "说点什么...",
    val replyToNickname: String? = null,
    val errorMessage: String? = null,
    val promptMessage: String? = null,
    val pendingImageUrls: List<String> = emptyList(),
    val pendingVoiceUrl: String = "",
    val pendingVoiceDurationSec: Int = 0,
    val isRecordingVoice: Boolean = false,
    val isConvertingVoiceToText: Boolean = false,
    val voiceOverlayTranscript: String? = null,
    val isUploadingAttachment: Boolean = false,
    val isPosting: Boolean = false,
    val sendEnabled: Boolean = false,
    val showAgentButton: Boolean = true,
    val agentButtonLoading: Boolean = false,
    val mentionCandidates: List<NcCommentMentionCandidate> = emptyList(),
    val colors: NcCommentComposerColors = NcCommentComposerColors(),
)
