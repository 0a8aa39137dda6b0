package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarFollowUpMode
import com.belleria.feature.sidecar.domain.SidecarOutboundImage
import com.belleria.feature.sidecar.domain.SidecarQueuedFollowUp
import com.belleria.feature.sidecar.session.SidecarControllerSession
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(
    private val memberAccessTokenProvider: () -> String?,
) : ViewModel() {
    private val session: SidecarControllerSession
    private val selectedAgent: StateFlow<SidecarAgentInstance?>
    private var activeConversationKey: SidecarConversationKey? = null
    private var conversationSnapshot: SidecarConversationSnapshotState? = null
    private val _isDispatching = MutableStateFlow(false)
    private val _noticeMessage = MutableStateFlow<String?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _isStoppingTurn = MutableStateFlow(false)
    private val _followUpMode: MutableStateFlow<SidecarFollowUpMode>
    private val _queuedFollowUps = MutableStateFlow<List<SidecarQueuedFollowUp>>(emptyList())
    private val _queuePaused = MutableStateFlow(false)
    private val _dispatchingQueuedFollowUpId = MutableStateFlow<String?>(null)
    private var queuedFollowUpDispatchJob: Job? = null

    fun setFollowUpMode(mode: SidecarFollowUpMode) {
        _followUpMode.value = mode
    }

    fun removeQueuedFollowUp(id: String) {
        // The in-flight item cannot be removed, because the job removes it by id after sending.
        if (_dispatchingQueuedFollowUpId.value == id) {
            _noticeMessage.value = "这条消息正在发送，暂时不能移除"
            return
        }
        _queuedFollowUps.value = _queuedFollowUps.value.filterNot { it.id == id }
        // Clears the pause once nothing is left, so a new enqueue is not held back by an earlier
        // failure.
        if (_queuedFollowUps.value.isEmpty()) {
            _queuePaused.value = false
        }
    }

    fun resumeQueuedFollowUps() {
        // The pause stays in place while the archive reports a disabling reason.
        archiveDisabledReason()?.let { reason ->
            _errorMessage.value = reason
            return
        }
        _queuePaused.value = false
        maybeDispatchQueuedFollowUp()
    }

    private fun enqueueFollowUp(
        text: String,
        attachments: List<SidecarOutboundImage> = emptyList(),
    ): Boolean {
        val cleanedText = text.trim()
        if (cleanedText.isEmpty() && attachments.isEmpty()) {
            _errorMessage.value = "下一轮消息需要文字或附件"
            return false
        }
        val agent = selectedAgent.value
        // With no selected agent the capability check is skipped and the item is queued anyway.
        if (agent != null && "turn.start.v1" !in agent.enabledCapabilityNames) {
            _errorMessage.value = "当前 Agent 未提供 turn.start.v1 capability"
            return false
        }
        _queuedFollowUps.value = _queuedFollowUps.value + SidecarQueuedFollowUp(
            id = UUID.randomUUID().toString(),
            text = cleanedText,
            createdAt = System.currentTimeMillis(),
            attachments = attachments,
        )
        _noticeMessage.value = "已加入下一轮，当前任务结束后发送"
        return true
    }

    private fun maybeDispatchQueuedFollowUp() {
        if (archiveDisabledReason() != null || _queuePaused.value || _isDispatching.value) return
        // Allows at most one dispatch job at a time. Later calls return while it is still active.
        if (queuedFollowUpDispatchJob?.isActive == true) return
        val key = activeConversationKey ?: return
        val snapshot = conversationSnapshot
            ?.takeIf { it.key == key }
            ?: return
        if (
            snapshot.isTurnRunning ||
            _isStoppingTurn.value ||
            !turnStartExecutionProfileAllowsDispatch(key)
        ) {
            return
        }
        // The queue is first in, first out. Each call sends only the head item.
        val next = _queuedFollowUps.value.firstOrNull() ?: return
        queuedFollowUpDispatchJob = viewModelScope.launch {
            _dispatchingQueuedFollowUpId.value = next.id
            _isDispatching.value = true
            // Tracks whether the optimistic user message was appended, so the catch block removes
            // it only when it is actually shown.
            var pendingInserted = false
            try {
                if (!ensureChatSessionReady()) {
                    throw SidecarControllerError.transportNotReady(
                        _errorMessage.value ?: "实时连接恢复后才能发送下一轮"
                    )
                }
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                // Re-reads state at or beyond the revision already seen, because the cached
                // snapshot may be stale by the time the job runs.
                val freshSnapshot = syncConversationSnapshot(
                    key = key,
                    minimumRevision = snapshot.revision,
                    requireSourceStateToken = true,
                    timeoutMs = 20_000L,
                )
                // A turn that started in the meantime ends this attempt without pausing. The item
                // stays queued, and the finally block still clears the dispatch flags.
                if (freshSnapshot.isTurnRunning || _isStoppingTurn.value) {
                    return@launch
                }

                appendPendingUserMessage(next.text)
                pendingInserted = true
                dispatchFollowUpControl(
                    channel = channel,
                    key = key,
                    snapshot = freshSnapshot,
                    text = next.text,
                    attachments = next.attachments,
                )
                // The follow-up leaves the queue only after the control send succeeds. On failure
                // it stays at the head, so a resume retries the same message.
                _queuedFollowUps.value = _queuedFollowUps.value.filterNot { it.id == next.id }
                // Best-effort snapshot request; a failure here does not fail the send.
                runCatching { channel.requestConversationSnapshot(key) }
                beginConversationRefreshAfterSend(key, freshSnapshot.revision)
                _noticeMessage.value = "下一轮消息已提交"
            } catch (error: Exception) {
                if (pendingInserted) removePendingUserMessage(next.text)
                // Any failure pauses the queue. Dispatch stays stopped until resumeQueuedFollowUps
                // clears the pause.
                _queuePaused.value = true
                _errorMessage.value = userFacingMessage(error).ifBlank {
                    "下一轮消息暂未发送，请检查连接后重试"
                }
            } finally {
                _dispatchingQueuedFollowUpId.value = null
                _isDispatching.value = false
                // Runs on every outcome so a removed pending message or a sent item is reflected
                // in the chat.
                rebuildChatMessages()
            }
        }
    }

    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String? = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            },
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AssistantWorkSidecarViewModel(memberAccessTokenProvider) as T
        }
    }
}
