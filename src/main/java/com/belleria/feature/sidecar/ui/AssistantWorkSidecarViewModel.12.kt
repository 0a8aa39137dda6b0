package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(
    private val memberAccessTokenProvider: () -> String?
) : ViewModel() {

    private val session = SidecarControllerSession.shared
    private val selectedAgent: StateFlow<SidecarAgentInstance?> = session.agent
    private var activeConversationKey: SidecarConversationKey? = null
    private var conversationSnapshot: SidecarConversationSnapshotState? = null

    private val _noticeMessage = MutableStateFlow<String?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _isLoadingOlderHistory = MutableStateFlow(false)
    private val _historyLoadError = MutableStateFlow<String?>(null)
    private val _isStoppingTurn = MutableStateFlow(false)

    fun loadOlderConversationHistory() {
        val key = activeConversationKey ?: return
        val snapshot = conversationSnapshot ?: return
        // Loading is skipped when the snapshot belongs to another conversation, history is
        // exhausted, the cursor is blank, or a load is already running, so no duplicate page
        // requests are issued.
        if (snapshot.key != key || !snapshot.historyHasMore || snapshot.historyNextCursor.isBlank() || _isLoadingOlderHistory.value) {
            return
        }
        _isLoadingOlderHistory.value = true
        _historyLoadError.value = null
        viewModelScope.launch {
            try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                val beforeRevision = snapshot.revision
                channel.requestOlderConversationHistory(key, snapshot.historyNextCursor)
                val updated = channel.waitForConversationSnapshot(
                    key,
                    beforeRevision,
                    false,
                    30_000L
                )
                applyConversationSnapshotUpdate(updated)
            } catch (error: Exception) {
                // A blank error message falls back to the fixed text.
                _historyLoadError.value = userFacingMessage(error).ifBlank { "无法加载更早记录" }
            } finally {
                // Cleared on success and failure alike, so a failed load never blocks later
                // attempts.
                _isLoadingOlderHistory.value = false
            }
        }
    }

    fun stopCurrentTurn() {
        val key = activeConversationKey ?: return
        val snapshot = conversationSnapshot ?: return
        if (snapshot.key != key) return
        // No running turn is reported as an error rather than ignored.
        val turnId = snapshot.runningTurnId ?: run {
            _errorMessage.value = "当前没有正在运行的任务"
            return
        }
        if (_isStoppingTurn.value) return
        // A null agent or null capability list does not block the stop; only an agent whose list
        // omits the interrupt capability is refused.
        if (selectedAgent.value?.enabledCapabilityNames?.contains(TURN_INTERRUPT_CAPABILITY) == false) {
            _errorMessage.value = "当前 Agent 未提供 turn.interrupt.v1 capability"
            return
        }
        _isStoppingTurn.value = true
        _errorMessage.value = null
        viewModelScope.launch {
            try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                // Turn id and state token come from the snapshot captured before launch, not from
                // any newer one.
                channel.interruptTurn(key, turnId, snapshot.sourceStateToken)
                channel.requestConversationSnapshot(key)
                _noticeMessage.value = "已提交停止请求"
            } catch (error: Exception) {
                _errorMessage.value = userFacingMessage(error)
                // The stopping flag is cleared only on failure; after a successful request it
                // stays set, so further stop calls return early.
                _isStoppingTurn.value = false
            }
        }
    }

    companion object {
        private const val TURN_INTERRUPT_CAPABILITY = "turn.interrupt.v1"

        fun factory(
            memberAccessTokenProvider: () -> String? = { SidecarControllerSession.shared.currentMemberAccessToken() }
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Only this view model class is built; any other class throws.
                    if (modelClass.isAssignableFrom(AssistantWorkSidecarViewModel::class.java)) {
                        return AssistantWorkSidecarViewModel(memberAccessTokenProvider) as T
                    }
                    throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
                }
            }
        }
    }
}
