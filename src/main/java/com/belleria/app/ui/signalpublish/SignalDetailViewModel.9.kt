package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.PostCommentRequest
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.core.ui.components.comment.NcCommentComposerSpecs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SignalDetailViewModel(
    private val currentMemberId: String,
    private val signalId: String,
    private val api: SignalDetailApi,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignalDetailUiState())

    fun confirmDeleteComment() {
        // A null pending id means no delete is awaiting confirmation. A blank id is cleared
        // without calling the API.
        val commentId = _uiState.value.pendingDeleteCommentId ?: return
        if (commentId.isBlank()) {
            _uiState.update { it.copy(pendingDeleteCommentId = null) }
            return
        }
        viewModelScope.launch {
            try {
                val resp = api.deleteComment(signalId = signalId, commentId = commentId)
                // The server's deletedCount is subtracted rather than 1, because a cascade can
                // also remove replies. The clamp keeps the counts non-negative: with a total of 2
                // and deletedCount 5, the result is 0.
                _uiState.update { s ->
                    s.copy(
                        comments = removeCommentByIdCascade(s.comments, commentId),
                        commentTotal = (s.commentTotal - resp.deletedCount).coerceAtLeast(0),
                        detail = s.detail?.copy(commentCount = (s.detail.commentCount - resp.deletedCount).coerceAtLeast(0)),
                        pendingDeleteCommentId = null,
                    )
                }
            } catch (e: Exception) {
                // The pending id is cleared on failure as well, so the confirmation does not stay
                // open behind the error.
                _uiState.update {
                    it.copy(
                        pendingDeleteCommentId = null,
                        actionError = extractApiErrorMessage(e, "评论删除失败，请重试"),
                    )
                }
            }
        }
    }

    fun canEditComment(comment: CommentItem): Boolean {
        val current = currentMemberId.trim()
        val author = comment.authorMemberId.trim()
        // Blank ids on either side never match, so two empty ids grant no edit rights.
        if (current.isEmpty() || author.isEmpty()) return false
        return author == current
    }

    fun postComment() {
        // Only this isPosting check blocks a repeat send. The flag itself is set later, inside the
        // launched coroutine.
        if (!canSendComment() || _uiState.value.isPosting) return
        val content = _uiState.value.commentInput.trim()
        // The length limit applies to the trimmed text. A non-null message means the text is too
        // long, and nothing is sent.
        NcCommentComposerSpecs.commentTextLengthExceededMessage(
            content,
            300,
        )?.let { message ->
            _uiState.update { it.copy(postError = message) }
            return
        }
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isPosting = true, postError = null) }
                // The reads below come from the state after isPosting was set.
                val state = _uiState.value
                val reply = state.replyTarget
                val pendingImageCount = state.pendingCommentImageUrls.size
                val pendingVoiceUrl = state.pendingCommentVoiceUrl?.trim().orEmpty()
                val pendingVoiceDurationSec = state.pendingCommentVoiceDurationSec
                // A voice URL that is not http(s) still points at a local file whose upload has not finished.
                if (pendingVoiceUrl.isNotEmpty() && !pendingVoiceUrl.startsWith("http://", ignoreCase = true) && !pendingVoiceUrl.startsWith("https://", ignoreCase = true)) {
                    _uiState.update { it.copy(isPosting = false, postError = "语音正在上传，请稍候") }
                    return@launch
                }
                // A comment carries either images or a voice clip, never both.
                if (pendingImageCount > 0 && pendingVoiceUrl.isNotEmpty()) {
                    _uiState.update { it.copy(isPosting = false, postError = "图片与语音不能同时发送") }
                    return@launch
                }
                // Without an explicit root, a reply hangs under the comment being replied to.
                val replyRootCommentId = state.replyRootCommentId ?: reply?.commentId
                val commentAgentConfig = loadCommentAgentConfigOrFallback()
                _uiState.update { it.copy(commentAgentConfig = commentAgentConfig) }

                val selectedMentionMemberId = state.explicitMentionMemberId
                    ?.takeIf { it.isNotBlank() }
                // A blank kind becomes "member", while a null kind stays null here.
                val selectedMentionTargetKind = state.explicitMentionMemberIdKind
                    ?.ifBlank { "member" }

                val shouldTriggerAgent = shouldTriggerSelectedCommentAgentReply(
                    commentText = content,
                    replyRootCommentId = replyRootCommentId,
                    explicitMentionMemberId = selectedMentionMemberId,
                    explicitMentionMemberIdKind = selectedMentionTargetKind,
                    commentAgentConfig = commentAgentConfig,
                )
                // When the agent will reply, the parent author is not mentioned by default.
                val defaultMentionMemberId = if (shouldTriggerAgent) {
                    null
                } else {
                    resolveDefaultReplyMentionMemberId(
                        parentAuthorMemberId = reply?.authorMemberId,
                    )
                }
                val finalMentionMemberId = selectedMentionMemberId ?: defaultMentionMemberId
                // A kind is sent only with an explicitly chosen mention. A default mention goes
                // without one.
                val finalMentionMemberIdKind = selectedMentionMemberId?.let {
                    selectedMentionTargetKind ?: "member"
                }
                val resp = api.postComment(
                    signalId = signalId,
                    request = PostCommentRequest(
                        content = content,
                        parentCommentId = replyRootCommentId,
                        mentionMemberId = finalMentionMemberId,
                        mentionMemberIdKind = finalMentionMemberIdKind,
                        images = pendingImageCount.takeIf { it > 0 }?.let { state.pendingCommentImageUrls },
                        voiceUrl = pendingVoiceUrl.takeIf { it.isNotEmpty() },
                        voiceDurationSec = pendingVoiceDurationSec.takeIf { pendingVoiceUrl.isNotEmpty() },
                    ),
                )
                // The local voice file is deleted only after the post succeeds.
                releaseCommentVoiceRecorder(deleteFile = true)
                _uiState.update {
                    it.copy(
                        isPosting = false,
                        postError = null,
                        commentInput = "",
                        replyTarget = null,
                        replyRootCommentId = null,
                        explicitMentionMemberId = null,
                        explicitMentionMemberIdKind = null,
                        pendingCommentImageUrls = emptyList(),
                        commentImageUploadCount = 0,
                        pendingCommentVoiceUrl = null,
                        pendingCommentVoiceLocalPath = null,
                        pendingCommentVoiceDurationSec = 0,
                        isUploadingCommentVoice = false,
                        isCommentVoiceRecording = false,
                    )
                }
                // A failed refresh is ignored so that it does not report an already posted comment
                // as failed.
                runCatching { refreshCommentsOnly(signalId) }
                if (!shouldTriggerAgent) return@launch
                // Without a returned comment id the agent has nothing to reply to.
                if (resp.commentId.isBlank()) return@launch
                triggerCommentAgentReply(
                    signalId = signalId,
                    triggerCommentId = resp.commentId,
                    targetCommentId = reply?.commentId,
                )
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isPosting = false,
                        postError = extractApiErrorMessage(e, "评论发布失败，请重试"),
                    )
                }
            }
        }
    }

}
