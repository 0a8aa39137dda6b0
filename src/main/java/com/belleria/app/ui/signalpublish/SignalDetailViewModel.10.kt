package com.belleria.app.ui.signalpublish

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.PostCommentAgentReplyRequest
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.repo.SignalSearchKeywordsRepository
import com.belleria.feature.lumi.data.senseNetDetailLoadMessage
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class SignalDetailViewModel(
    private val api: SignalDetailApi,
    private val profileRepository: ProfileRepository,
    private val signalSearchKeywordsRepository: SignalSearchKeywordsRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A missing "signalId" argument becomes an empty string, which deleteSignal treats as nothing
     * to delete.
     */
    private val signalId = savedStateHandle.get<String>("signalId").orEmpty()

    private val _uiState = MutableStateFlow(SignalDetailUiState())

    private fun triggerCommentAgentReply(
        signalId: String,
        triggerCommentId: String,
        targetCommentId: String?,
    ) {
        viewModelScope.launch {
            try {
                // A blank target comment id is sent as null.
                val response = api.postCommentAgentReply(
                    signalId,
                    PostCommentAgentReplyRequest(
                        triggerCommentId,
                        targetCommentId?.takeIf { it.isNotBlank() },
                    ),
                )
                // A response is dropped once getSignalId() no longer matches the signal it was
                // requested for.
                if (signalId != getSignalId()) return@launch
                // A "hint" reply is shown through commentAgentError, replacing any notice, and
                // polling still waits for the real reply.
                if (response.replyMode == "hint") {
                    _uiState.update { it.copy(commentAgentNotice = null, commentAgentError = response.content) }
                    pollCommentAgentReply(signalId, triggerCommentId)
                } else {
                    _uiState.update { it.copy(commentAgentError = null) }
                    // Only a "comment" reply that could not be inserted locally is polled for
                    if (
                        response.replyMode != "comment" ||
                            insertLocalCommentAgentReply(
                                signalId = signalId,
                                triggerCommentId = triggerCommentId,
                                replyCommentId = response.commentId,
                                replyContent = response.content,
                            )
                    ) {
                        return@launch
                    }
                    pollCommentAgentReply(signalId, triggerCommentId)
                }
            } catch (e: Exception) {
                // A failed trigger is ignored
            }
        }
    }

    private suspend fun pollCommentAgentReply(signalId: String, triggerCommentId: String) {
        // At most 12 checks, 1.5 s apart, so the wait gives up after about 18 s.
        repeat(12) {
            delay(1_500)
            // Polling stops as soon as this screen's signal differs from the one being polled.
            if (signalId != this.signalId) return
            val refreshed = try {
                refreshCommentsOnly(signalId)
                hasCommentAgentReply(
                    _uiState.value.comments,
                    triggerCommentId,
                    _uiState.value.commentAgentConfig,
                )
            } catch (e: Throwable) {
                // A failed refresh counts as a miss, and the next round still runs.
                false
            }
            if (refreshed) {
                _uiState.update { it.copy(commentAgentError = null) }
                return
            }
        }
    }

    private fun insertLocalCommentAgentReply(
        signalId: String,
        triggerCommentId: String,
        replyCommentId: String?,
        replyContent: String?,
    ): Boolean {
        var inserted = false
        // update can rerun this lambda when another writer races it, so the flag is set inside and
        // read only after update returns.
        _uiState.update { state ->
            val result = appendLocalCommentAgentReply(
                comments = state.comments,
                signalId = signalId,
                triggerCommentId = triggerCommentId,
                replyCommentId = replyCommentId,
                replyContent = replyContent,
                commentAgentConfig = _uiState.value.commentAgentConfig,
            )
            if (!result.inserted) {
                state
            } else {
                inserted = true
                // The same incremented value goes to commentTotal and detail.commentCount, so the
                // two counts stay equal.
                val nextCommentTotal = incrementCommentTotal(
                    state.commentTotal,
                    state.detail?.commentCount,
                )
                state.copy(
                    comments = result.comments,
                    commentTotal = nextCommentTotal,
                    detail = state.detail?.copy(commentCount = nextCommentTotal),
                )
            }
        }
        return inserted
    }

    private fun extractApiErrorMessage(e: Exception, fallback: String): String =
        when (e) {
            is HttpException -> senseNetDetailLoadMessage(e, fallback)
            else -> e.message ?: fallback
        }

    fun deleteSignal(onSuccess: () -> Unit) {
        val id = signalId.trim()
        // A blank id sends no request, and onSuccess is never called.
        if (id.isEmpty()) return

        viewModelScope.launch {
            // An earlier delete error is cleared before the retry starts.
            _uiState.update { it.copy(deleteError = null) }
            profileRepository.deleteSenseNetSignal(id)
                .fold(
                    onSuccess = { onSuccess() },
                    onFailure = { e ->
                        val message = e.message ?: "删除失败"
                        _uiState.update { it.copy(deleteError = message) }
                    },
                )
        }
    }

    suspend fun getSearchKeywords(): List<String> {
        return signalSearchKeywordsRepository.getKeywords(signalId)
    }

    fun loadSearchKeywords(onLoaded: (List<String>) -> Unit) {
        viewModelScope.launch {
            onLoaded(getSearchKeywords())
        }
    }

}
