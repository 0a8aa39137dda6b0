/*
 * Bridges the Signal detail screen to the shared comment composer bar. Each recomposition rebuilds
 * an NcCommentComposerState from SignalDetailUiState and routes the bar's text, image, voice and
 * mention callbacks to SignalDetailViewModel. Send, cancel-reply, agent, expansion and
 * voice-overlay events go to the caller's lambdas instead. Mention picks come back as bar
 * candidates and are matched to the original ui-state entries before reaching the view model.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.belleria.core.ui.components.comment.NcCommentComposerBar
import com.belleria.core.ui.components.comment.NcCommentComposerColors
import com.belleria.core.ui.components.comment.NcCommentComposerState
import com.belleria.core.ui.components.comment.NcCommentMentionCandidate
import com.belleria.core.ui.components.comment.NcCommentVoiceStopAction
import com.belleria.core.ui.theme.NcColors

/**
 * Bar background and accent colours are passed together through NcCommentComposerColors when the
 * state is built.
 */
private val SignalCommentComposerBarBg: Color = NcColors.white

private val SignalCommentComposerAccent: Color = NcColors.messagePrimary

/**
 * Signal 评论输入浮层。
 * [isEditing] 为 true 时显示「编辑评论」，否则显示被回复评论的作者昵称。
 */
@Composable
fun SignalCommentComposerOverlay(
    viewModel: SignalDetailViewModel,
    uiState: SignalDetailUiState,
    placeholder: String? = null,
    maxLines: Int = 0,
    onSend: () -> Unit,
    onCancelReply: () -> Unit,
    onAgentClick: () -> Unit,
    agentEnabled: Boolean = false,
    onComposerExpandedChange: (Boolean) -> Unit = {},
    onVoiceOverlayChange: (Boolean) -> Unit = {},
    isEditing: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Read during composition so the image-picked callback can hand a Context to the view model.
    val context = LocalContext.current
    // A null URL becomes an empty string, so the bar always receives a non-null value, without
    // surrounding whitespace.
    val voiceUrl = uiState.pendingCommentVoiceUrl?.trim().orEmpty()
    // Most arguments are positional, so their order must follow the bar's parameter order or
    // callbacks get swapped. When isEditing is true, the editing label replaces the reply nickname
    // even if a reply target exists.
    NcCommentComposerBar(
        NcCommentComposerState(
            input = uiState.commentInput,
            replyToNickname = if (isEditing) "编辑评论" else uiState.replyTarget?.authorNickname,
            errorMessage = uiState.commentError,
            placeholder = placeholder ?: "说点什么...",
            pendingImageUrls = uiState.pendingCommentImageUrls,
            pendingVoiceUrl = voiceUrl,
            pendingVoiceDurationSec = uiState.pendingCommentVoiceDurationSec,
            isRecordingVoice = uiState.isRecordingCommentVoice,
            isConvertingVoiceToText = uiState.isConvertingCommentVoiceToText,
            voiceOverlayTranscript = uiState.commentVoiceOverlayTranscript,
            isUploadingAttachment = uiState.isUploadingCommentAttachment,
            isPosting = uiState.isPosting,
            sendEnabled = viewModel.canSendComment(),
            showAgentButton = agentEnabled,
            mentionCandidates = uiState.mentionCandidates.map {
                // memberId becomes id and avatar becomes avatarUrl. The selection handler below
                // reverses this: a non-blank id matches by memberId, while a blank id matches by
                // nickname plus avatar. A pick with no match is ignored.
                NcCommentMentionCandidate(it.memberId, it.nickname, it.avatar)
            },
            colors = NcCommentComposerColors(
                barBackground = SignalCommentComposerBarBg,
                accent = SignalCommentComposerAccent,
            ),
        ),
        viewModel::updateCommentInput,
        onSend,
        onCancelReply,
        onAgentClick,
        { uri -> viewModel.onCommentImagePicked(context, uri) },
        viewModel::removePendingCommentImageAt,
        viewModel::clearPendingCommentVoice,
        { viewModel.startCommentVoiceRecording() },
        {},
        { action ->
            when (action) {
                // Cancelling discards the recording through the view model.
                NcCommentVoiceStopAction.Cancel -> viewModel.cancelCommentVoiceRecording()
                // Asks the view model to put the converted voice text into the input.
                NcCommentVoiceStopAction.ApplyConvertedText -> viewModel.requestApplyCommentVoiceConvertToText()
                // Stops recording and uploads the clip as a voice attachment.
                NcCommentVoiceStopAction.SendVoice -> viewModel.stopCommentVoiceRecordingAndUpload()
            }
        },
        viewModel::applyCommentVoiceOverlayTranscriptToInput,
        modifier.fillMaxWidth(),
        maxLines,
        300,
        "signal_comment_",
        showAttachmentRow = true,
        onMentionCandidateSelected = { candidate: NcCommentMentionCandidate ->
            uiState.mentionCandidates.firstOrNull {
                (candidate.id.isNotBlank() && it.memberId == candidate.id) ||
                    (candidate.id.isBlank() && it.nickname == candidate.nickname && it.avatar == candidate.avatarUrl)
            }?.let { viewModel.onMentionCandidateSelected(it) }
        },
        onVoiceOverlayInteractiveChange = onVoiceOverlayChange,
        onComposerExpandedChange = onComposerExpandedChange,
    )
}
