package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.PostCommentAgentDraftRequest
import com.belleria.app.data.remote.SignalDetailApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SignalDetailViewModel(
    private val api: SignalDetailApi,
    private val signalId: String
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignalDetailUiState())

    fun runAgentCommentDraft() {
        if (_uiState.value.agentCommentDraftLoading) return
        // Checked here as well, so the error shows without launching a coroutine.
        if (currentCommentDraftSignalId().isEmpty()) {
            _uiState.update { it.copy(commentError = "内容未加载完成，请稍后再试") }
            return
        }
        viewModelScope.launch {
            val result = generateAgentCommentDraftCandidates(
                requirement = "",
                candidateCount = 1,
                clearInputBeforeRequest = true
            )
            result.onSuccess { candidates ->
                applyAgentCommentDraftCandidate(candidates.firstOrNull().orEmpty())
            }.onFailure { error ->
                _uiState.update {
                    it.copy(
                        agentCommentDraftLoading = false,
                        commentError = agentCommentDraftFailureMessage(error)
                    )
                }
            }
        }
    }

    suspend fun generateAgentCommentDraftCandidates(
        requirement: String,
        candidateCount: Int = 3,
        previousDraftOverride: String? = _uiState.value.commentInput.trim(),
        clearInputBeforeRequest: Boolean = false
    ): Result<List<String>> {
        // Rejects a second request while one is running. The message contains "生成中", which the
        // failure mapper turns into the in-progress text.
        if (_uiState.value.agentCommentDraftLoading) {
            return Result.failure(IllegalStateException("分身评论生成中"))
        }
        val signalId = currentCommentDraftSignalId()
        if (signalId.isEmpty()) {
            return Result.failure(IllegalStateException("内容未加载完成，请稍后再试"))
        }
        val replyRootCommentId = _uiState.value.replyRootCommentId?.trim().orEmpty().takeIf { it.isNotEmpty() }
        val replyTargetCommentId = _uiState.value.replyTarget?.commentId?.trim().orEmpty().takeIf { it.isNotEmpty() }
        // The previous draft is read before the update below can clear the input. With the default
        // it still holds what the user had typed.
        val previousDraft = previousDraftOverride?.trim().orEmpty()
        _uiState.update {
            it.copy(
                agentCommentDraftLoading = true,
                commentInput = if (clearInputBeforeRequest) "" else it.commentInput
            )
        }
        val result = runCatching {
            api.postCommentAgentDraft(
                signalId = signalId,
                request = PostCommentAgentDraftRequest(
                    replyRootCommentId = replyRootCommentId,
                    replyTargetCommentId = replyTargetCommentId,
                    previousDraft = previousDraft.ifBlank { null },
                    userRequirement = requirement.trim().ifBlank { null },
                    candidateCount = candidateCount
                )
            )
        }.mapCatching { response ->
                if (signalId != currentCommentDraftSignalId()) {
                    throw IllegalStateException("页面已切换")
                }
                if (response.isCooldown) {
                    throw IllegalStateException(response.cooldownMessage)
                }
                // Uses the trimmed, non-blank candidates. If there are none, it falls back to the
                // single commentText, e.g. candidates [" ", ""] with commentText " hi " gives
                // ["hi"].
                response.candidates.map { it.text.trim() }
                    .filter { it.isNotEmpty() }
                    .ifEmpty { listOf(response.commentText.trim()).filter { it.isNotEmpty() } }
                    .also { candidates ->
                        if (candidates.isEmpty()) throw IllegalStateException("未生成可用评论")
                    }
        }
        // Only clears the loading flag and records an error while the same signal is shown.
        if (signalId == currentCommentDraftSignalId()) {
            _uiState.update {
                it.copy(
                    agentCommentDraftLoading = false,
                    commentError = result.exceptionOrNull()?.let(::agentCommentDraftFailureMessage) ?: it.commentError
                )
            }
        }
        return result
    }

    private fun agentCommentDraftFailureMessage(error: Throwable): String {
        val message = error.message?.trim().orEmpty()
        return when {
            // Texts starting with this prefix are shown unchanged. Every other error is reduced to
            // a fixed text by substring, so the messages thrown above must keep these substrings.
            message.startsWith("还剩") -> message
            message.contains("内容未加载完成") -> "内容未加载完成，请稍后再试"
            message.contains("页面已切换") -> "页面已切换"
            message.contains("生成中") -> "正在帮你想几条…"
            else -> "刚才没想好，稍后再试试"
        }
    }

    private fun currentCommentDraftSignalId(): String {
        // Prefers the loaded detail's id and falls back to the constructor id until the detail
        // arrives.
        return _uiState.value.detail?.signalId?.trim()?.takeIf { it.isNotEmpty() }
            ?: signalId.trim()
    }

    fun applyAgentCommentDraftCandidate(text: String) {
        // Blank text leaves the input untouched.
        val candidate = text.trim().ifEmpty { return }
        updateCommentInput(candidate)
    }

    fun runAgentSummary() {
        runSignalAgentAction("总结一下", source = "general") { detail ->
            buildString {
                appendLine("你是信号助手。请只基于给定信号做简洁总结。")
                appendLine("输出结构：")
                appendLine("1) 核心观点（1-2 句）")
                appendLine("2) 关键信息点（最多 3 条）")
                appendLine("3) 可执行建议（最多 3 条）")
                appendLine("信号内容：${detail.content}")
                if (detail.poiName.isNotBlank()) {
                    appendLine("地点：${detail.poiName}")
                }
                if (detail.tags.isNotEmpty()) {
                    appendLine("标签：${detail.tags.joinToString(",")}")
                }
            }
        }
    }

    fun runAgentFollow() {
        runSignalAgentAction("持续关注", source = "follow") { detail ->
            buildString {
                appendLine("你是持续关注助手。")
                // Asks the agent to call its memory_write tool before answering.
                appendLine("请给出后续关注清单，并在回答前调用 memory_write 把清单写入记忆文件。")
                appendLine("输出结构：")
                appendLine("1) 关注目标")
                appendLine("2) 观察维度（最多 5 条）")
                appendLine("3) 建议跟进频率")
                appendLine("信号内容：${detail.content}")
                if (detail.poiName.isNotBlank()) {
                    appendLine("地点：${detail.poiName}")
                }
                if (detail.tags.isNotEmpty()) {
                    appendLine("标签：${detail.tags.joinToString(",")}")
                }
            }
        }
    }

}
