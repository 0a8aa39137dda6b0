package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.PatchCommentRequest
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.core.ui.components.comment.NcCommentComposerSpecs
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Comment handling of the SignalDetailViewModel class: liking, starting and
// submitting edits, and deleting comments.
// Members used here but declared elsewhere in the class:
//   fun getCurrentMemberId(): String
//   private fun releaseCommentVoiceRecorder(deleteFile: Boolean)
//   fun canEditComment(comment: CommentItem): Boolean
//   private fun extractApiErrorMessage(e: Exception, fallback: String): String
class SignalDetailViewModel(
    private val api: SignalDetailApi,
    private val signalId: String
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignalDetailUiState())

    private var mentionSearchJob: Job? = null

    fun toggleCommentLike(commentId: String) {
        if (commentId.isBlank()) return
        val current = findCommentById(_uiState.value.comments, commentId) ?: return
        val targetLiked = !current.liked
        // Clamped so a count already at 0 never goes negative: a comment with likeCount 0 that is
        // unliked shows 0, not -1.
        val optimisticCount = (current.likeCount + if (targetLiked) 1 else -1).coerceAtLeast(0)
        _uiState.update { state ->
            state.copy(
                comments = mapCommentById(state.comments, commentId) {
                    it.copy(liked = targetLiked, likeCount = optimisticCount)
                }
            )
        }
        viewModelScope.launch {
            try {
                val response = api.toggleCommentLike(
                    id = signalId,
                    commentId = commentId,
                    body = ToggleLikeRequest(memberId = getCurrentMemberId())
                )
                _uiState.update { state ->
                    state.copy(
                        comments = mapCommentById(state.comments, commentId) {
                            // The server's liked flag and count replace the optimistic ones, even
                            // when they differ from what was guessed locally.
                            it.copy(likeCount = response.likeCount, liked = response.liked)
                        }
                    )
                }
            } catch (_: Exception) {
                // Roll back to the values from before the optimistic update
                _uiState.update { state ->
                    state.copy(
                        comments = mapCommentById(state.comments, commentId) {
                            // Restores the values captured before the optimistic update, so a
                            // failed request puts back what was shown before the tap.
                            it.copy(likeCount = current.likeCount, liked = current.liked)
                        }
                    )
                }
            }
        }
    }

    fun startEditComment(commentId: String) {
        val snapshot = _uiState.value
        val target = findCommentById(snapshot.comments, commentId) ?: return
        if (!canEditComment(target)) return
        // Re-entering the comment already being edited returns early, so the text in progress is
        // not reset to the saved content.
        if (snapshot.editingCommentId == commentId) return
        // Any voice clip being recorded is discarded and its file deleted before the composer is
        // loaded with the comment's voice.
        releaseCommentVoiceRecorder(deleteFile = true)
        mentionSearchJob?.cancel()
        // Clearing replyToCommentId keeps editing and replying mutually exclusive, and a blank
        // voiceUrl is loaded as null.
        _uiState.value = snapshot.copy(
            error = null,
            replyToCommentId = null,
            editingCommentId = commentId,
            commentVoiceError = null,
            pendingCommentVoiceUrl = target.voiceUrl?.takeIf { it.isNotBlank() },
            pendingCommentVoiceDurationSec = target.voiceDurationSec,
            pendingCommentVoiceUploadInProgress = false,
            pendingCommentVoiceUploadError = null,
            pendingCommentLocalVoicePath = null,
            commentInput = target.content,
            pendingCommentImageUrls = target.imageUrls,
            activeMentionStart = null,
            mentionSuggestions = emptyList()
        )
    }

    fun cancelEditComment() {
        val snapshot = _uiState.value
        // Does nothing when no edit is active.
        if (snapshot.editingCommentId == null) return
        _uiState.value = snapshot.copy(
            editingCommentId = null,
            isEditingComment = false,
            pendingCommentVoiceUrl = null,
            pendingCommentVoiceDurationSec = 0,
            commentInput = "",
            pendingCommentImageUrls = emptyList()
        )
    }

    fun submitEditComment() {
        val snapshot = _uiState.value
        val editingCommentId = snapshot.editingCommentId ?: return
        // Refuses a second submit while an update request is still in flight.
        if (snapshot.isEditingComment) return
        val trimmedComment = snapshot.commentInput.trim()
        val hasImages = snapshot.pendingCommentImageUrls.isNotEmpty()
        val pendingVoiceUrl = snapshot.pendingCommentVoiceUrl?.trim().orEmpty()
        val hasVoice = pendingVoiceUrl.isNotEmpty()
        when {
            // A comment needs at least one of text, images or voice, and images and voice are
            // mutually exclusive.
            trimmedComment.isEmpty() && !hasImages && !hasVoice -> {
                _uiState.update { it.copy(error = "内容不能为空") }
                return
            }
            hasImages && hasVoice -> {
                _uiState.update { it.copy(error = "图片与语音不能同时发送") }
                return
            }
            else -> {
                // The 300-character limit applies to the trimmed text, and a null message means
                // the text is within the limit.
                val textOverflowMessage = NcCommentComposerSpecs.commentTextLengthExceededMessage(
                    text = trimmedComment,
                    maxChars = 300
                )
                if (textOverflowMessage != null) {
                    _uiState.update { it.copy(error = textOverflowMessage) }
                    return
                }
            }
        }
        // A voice value without an http or https scheme is treated as an upload still in progress,
        // and submission is refused.
        if (hasVoice && !pendingVoiceUrl.startsWith("http://", ignoreCase = true) && !pendingVoiceUrl.startsWith("https://", ignoreCase = true)) {
            _uiState.update { it.copy(error = "语音正在上传，请稍候") }
            return
        }
        // The request and the local copy use values from the snapshot, so edits made to the input
        // after tapping submit are not sent.
        viewModelScope.launch {
            _uiState.update { it.copy(isEditingComment = true, error = null) }
            try {
                val response = api.updateComment(
                    id = signalId,
                    commentId = editingCommentId,
                    body = PatchCommentRequest(
                        content = trimmedComment,
                        imageUrls = if (hasImages) snapshot.pendingCommentImageUrls else null,
                        voiceUrl = if (hasVoice) pendingVoiceUrl else null,
                        voiceDurationSec = if (hasVoice) {
                            snapshot.pendingCommentVoiceDurationSec
                        } else {
                            null
                        }
                    )
                )
                _uiState.update { state ->
                    state.copy(
                        comments = mapCommentById(state.comments, editingCommentId) { item ->
                            item.copy(
                                content = trimmedComment,
                                imageUrls = if (hasImages) snapshot.pendingCommentImageUrls else emptyList(),
                                voiceUrl = if (hasVoice) pendingVoiceUrl else null,
                                voiceDurationSec = if (hasVoice) {
                                    snapshot.pendingCommentVoiceDurationSec
                                } else {
                                    0
                                },
                                isEdited = response.edited || response.updatedAt > 0L,
                                updatedAt = if (response.updatedAt > 0L) response.updatedAt else item.updatedAt
                            )
                        },
                        editingCommentId = null,
                        pendingCommentVoiceUrl = null,
                        pendingCommentVoiceDurationSec = 0,
                        commentInput = "",
                        pendingCommentImageUrls = emptyList(),
                        isEditingComment = false
                    )
                }
            } catch (error: Exception) {
                _uiState.update { state ->
                    state.copy(
                        isEditingComment = false,
                        error = extractApiErrorMessage(error, "评论编辑失败，请重试")
                    )
                }
            }
        }
    }

    fun requestDeleteComment(commentId: String) {
        val target = findCommentById(_uiState.value.comments, commentId) ?: return
        // Only comments that canEditComment allows can be marked for deletion, and this only
        // records the id for a confirmation step.
        if (!canEditComment(target)) return
        _uiState.update { state ->
            state.copy(deleteCommentId = commentId)
        }
    }

    fun dismissDeleteComment() {
        _uiState.update { state -> state.copy(deleteCommentId = null) }
    }

    fun consumeAutoScrollToFirstCommentOnEnter() {
        _uiState.update { state ->
            state.copy(shouldScrollToFirstCommentOnEnter = false)
        }
    }

}
