package com.belleria.app.ui.signalpublish

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.remote.SignalDetailApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SignalDetailViewModel : ViewModel() {
    private lateinit var api: SignalDetailApi
    private lateinit var _uiState: MutableStateFlow<SignalDetailUiState>
    private lateinit var signalId: String
    private lateinit var initialPinCommentId: String
    private var mentionSearchJob: Job? = null
    private var pageSize = 0
    private var commentPage = 0
    private lateinit var currentMemberId: String

    private var pinnedRootCommentId: String? = null

    /**
     * Returns false when the shown signal changed while this request was in flight, so the result
     * is dropped and the UI state is left unchanged.
     */
    private suspend fun refreshCommentsOnly(signalId: String): Boolean {
        // 刷新评论列表仅需拉取 page=1（固定 pageSize）。
        val first = api.listComments(signalId, 1, pageSize, threadFocusCommentId = initialPinCommentId)
        pinnedRootCommentId = first.pinnedCommentId?.takeIf { it.isNotBlank() }
        // Compares against the current field, not the argument, to catch a switch to another
        // signal during the suspend call.
        if (signalId != this.signalId) return false
        commentPage = 1
        // The signal author plus every comment author; a blank author id is skipped and toSet
        // drops duplicates before the tag lookup.
        val authorMids = listOfNotNull(
                _uiState.value.detail?.memberId?.trim()?.takeIf { it.isNotEmpty() },
            ).plus(collectCommentAuthorMemberIds(first.items))
                .toSet()
        val tagMap = fetchMemberDisplayIdentityTags(authorMids)
        var newDetail: SignalDetail? = null
        // The lambda may rerun if the state changes concurrently, so newDetail ends up holding the
        // detail that was actually written.
        _uiState.update {
            val updatedDetail = it.detail?.copy(commentCount = first.total)
            newDetail = updatedDetail
            it.copy(
                comments = first.items,
                commentTotal = first.total,
                hasMoreComments = first.items.size >= pageSize,
                detail = updatedDetail,
                memberDisplayIdentityTagsByMemberId = tagMap,
            )
        }
        // Published only when a detail was already loaded, after the state write so both agree.
        newDetail?.let { publishEngagementSnapshot(it) }
        return true
    }

    fun updateCommentInput(text: String) {
        val s0 = _uiState.value
        val normalized = normalizeCommentAgentComposerInput(
            prevInput = s0.commentInput,
            typed = text,
            isReplyComposer = !s0.replyRootCommentId.isNullOrBlank() || s0.replyTarget != null,
            commentAgentConfig = s0.commentAgentConfig,
        )
        _uiState.value = s0.copy(
            commentError = null,
            commentHint = null,
            commentInput = normalized,
        )
        val q = CommentMentionHelper.activeMentionQuery(normalized)
        // Each keystroke cancels the previous lookup, and the 250 ms delay debounces typing.
        mentionSearchJob?.cancel()
        if (q == null) {
            _uiState.update { it.copy(commentMentionCandidates = emptyList()) }
            return
        }
        mentionSearchJob = viewModelScope.launch {
            delay(250)
            // Drop the work if the active @ query changed during the delay.
            if (q.trim() != (CommentMentionHelper.activeMentionQuery(_uiState.value.commentInput)?.trim().orEmpty())) {
                return@launch
            }
            try {
                val res = api.getMentionCandidates(q, limit = 20)
                // Checked again after the network call so a slow response can't overwrite newer
                // candidates.
                if (q.trim() != (CommentMentionHelper.activeMentionQuery(_uiState.value.commentInput)?.trim().orEmpty())) {
                    return@launch
                }
                // A bare @ with no API results falls back to people from this thread, and only a
                // blank query gets the agent prepended.
                val base = if (q.isBlank()) {
                    val apiItems = res.items
                    if (apiItems.isEmpty()) defaultMentionCandidatesForCurrentThread() else apiItems
                } else {
                    res.items
                }
                _uiState.update {
                    it.copy(
                        commentMentionCandidates = if (q.isBlank()) {
                            mentionCandidatesWithAgentPrepended(base)
                        } else {
                            base
                        },
                    )
                }
            } catch (e: Exception) {
                Log.w("MentionCandidates", "getMentionCandidates failed q=$q", e)
                // On failure a stale query is ignored too; a blank query still shows thread
                // defaults, and any other query shows an empty list.
                if (q.trim() != (CommentMentionHelper.activeMentionQuery(_uiState.value.commentInput)?.trim().orEmpty())) {
                    return@launch
                }
                val base = if (q.isBlank()) {
                    defaultMentionCandidatesForCurrentThread()
                } else {
                    emptyList()
                }
                _uiState.update {
                    it.copy(
                        commentMentionCandidates = if (q.isBlank()) {
                            mentionCandidatesWithAgentPrepended(base)
                        } else {
                            base
                        },
                    )
                }
            }
        }
    }

    fun onMentionCandidateSelected(item: MentionCandidateItem) {
        onMentionCandidatesSelected(listOf(item))
    }

    fun onMentionCandidatesSelected(items: List<MentionCandidateItem>) {
        if (items.isEmpty()) return
        // A blank nickname still inserts a fallback label so the mention text is never empty.
        val labels = items.map { it.nickname.ifBlank { "用户" } }
        val next = CommentMentionHelper.textAfterPickingMentions(_uiState.value.commentInput, labels)
        // Only the last picked item becomes the pending mention target, and its id kind defaults
        // to "member".
        val last = items.last()
        val kind = last.mentionMemberIdKind.ifBlank { "member" }
        _uiState.update {
            it.copy(
                commentHint = null,
                commentInput = next,
                commentMentionCandidates = emptyList(),
                pendingMentionMemberId = last.memberId,
                pendingMentionIdKind = kind,
            )
        }
    }

    private fun mentionCandidatesWithAgentPrepended(base: List<MentionCandidateItem>): List<MentionCandidateItem> {
        val cfg = _uiState.value.commentAgentConfig
        return if (!cfg.isAvailable) {
            base
        } else {
            CommentMentionHelper.withCommentAgentPrepended(
                memberId = cfg.memberId,
                agentName = cfg.mentionName,
                commentInput = "",
                mentionIdKind = cfg.mentionMemberIdKind,
                base = base,
            )
        }
    }

    /** 无关键字时按当前帖子与已加载评论构建默认 @ 候选。 */
    private fun defaultMentionCandidatesForCurrentThread(): List<MentionCandidateItem> {
        val s = _uiState.value
        return CommentMentionHelper.buildThreadMentionDefaults(
            detail = s.detail,
            commentsPage = s.comments,
            viewerMemberId = currentMemberId,
        )
    }

    fun setReplyTarget(comment: CommentItem?, rootCommentId: String? = null) {
        // Changing the reply target deletes any recorded voice file, stops the pending search and
        // resets the whole composer.
        releaseCommentVoiceRecorder(deleteFile = true)
        mentionSearchJob?.cancel()
        _uiState.value = _uiState.value.copy(
            commentError = null,
            commentHint = null,
            replyTarget = comment,
            commentInput = "",
            commentMentionCandidates = emptyList(),
            pendingMentionMemberId = null,
            pendingMentionIdKind = null,
            replyRootCommentId = rootCommentId,
            pendingCommentImageUrls = emptyList(),
            pendingCommentVoiceUrl = null,
            pendingCommentVoiceDurationSec = 0,
            isRecordingCommentVoice = false,
            pendingCommentVoiceWaveform = emptyList(),
        )
    }

    fun clearPendingCommentMedia() {
        releaseCommentVoiceRecorder(deleteFile = true)
        _uiState.update {
            it.copy(
                pendingCommentImageUrls = emptyList(),
                pendingCommentVoiceUrl = null,
                pendingCommentVoiceDurationSec = 0,
                isRecordingCommentVoice = false,
                pendingCommentVoiceWaveform = emptyList(),
            )
        }
    }

    fun clearPendingCommentVoice() {
        releaseCommentVoiceRecorder(deleteFile = true)
        _uiState.update {
            it.copy(
                pendingCommentVoiceUrl = null,
                pendingCommentVoiceDurationSec = 0,
                isRecordingCommentVoice = false,
                pendingCommentVoiceWaveform = emptyList(),
            )
        }
    }

    fun canSendComment(): Boolean {
        val s = _uiState.value
        // Sending is blocked while posting, uploading or recording, and needs at least one of
        // text, images or voice.
        if (s.isPosting || s.isUploadingCommentAttachment || s.isRecordingCommentVoice) return false
        val hasText = s.commentInput.trim().isNotEmpty()
        val hasImage = s.pendingCommentImageUrls.isNotEmpty()
        val hasVoice = !s.pendingCommentVoiceUrl.isNullOrBlank()
        if (!hasText && !hasImage && !hasVoice) return false
        // 图片与语音不能同时发送
        return !hasImage || !hasVoice
    }

}
