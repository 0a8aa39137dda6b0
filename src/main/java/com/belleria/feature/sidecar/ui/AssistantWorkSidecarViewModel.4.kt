package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkActiveConversationContext
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.SidecarConversationArchiveState
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileModel
import com.belleria.feature.sidecar.session.SidecarControllerSession
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(
    private val memberAccessTokenProvider: () -> String,
) : ViewModel() {
    val session: SidecarControllerSession = SidecarControllerSession.shared

    private val selectedWorkstationId: StateFlow<String?> = session.selectedWorkstationId

    private val _activeConversationId = MutableStateFlow<String?>(null)

    private val _activeConversationContext = MutableStateFlow<AssistantWorkActiveConversationContext?>(null)
    private val _isOpeningHistoryConversation = MutableStateFlow(false)
    private val _openingHistoryConversationTitle = MutableStateFlow<String?>(null)
    private val _openingHistoryTaskId = MutableStateFlow<String?>(null)

    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _selectedExecutionModel = MutableStateFlow<SidecarExecutionProfileModel?>(null)
    private val _selectedReasoningOptionId = MutableStateFlow<String?>(null)
    var activeConversationKey: SidecarConversationKey? = null
        private set
    private val _conversationArchiveState = MutableStateFlow<SidecarConversationArchiveState?>(null)
    val conversationArchiveState: StateFlow<SidecarConversationArchiveState?> = _conversationArchiveState
    private val _isRestoringConversation = MutableStateFlow(false)
    private val _queuePaused = MutableStateFlow(false)
    private var openHistoryTaskJob: Job? = null
    private var openHistoryTaskGeneration = 0L
    private var restoreConversationJob: Job? = null
    private var restoreConversationGeneration = 0L

    fun openHistoryTask(item: AssistantWorkChatHistoryTaskItem) {
        if (!prepareOpenHistoryTask(item)) return
        openHistoryTaskJob?.cancel()
        // Each call takes a new generation before launching, so every earlier job becomes stale
        // even if its cancel has not landed yet.
        val generation = ++openHistoryTaskGeneration
        openHistoryTaskJob = viewModelScope.launch {
            try {
                completeOpenHistoryTask(item, generation)
            } catch (error: CancellationException) {
                // Cancellation must propagate; otherwise a superseded or cleared job would report
                // itself as a user-facing error.
                throw error
            } catch (error: Exception) {
                // Only the latest open request may report its failure.
                if (generation == openHistoryTaskGeneration) {
                    _errorMessage.value = userFacingMessage(error)
                }
            } finally {
                // Only the newest request clears the opening state. A cancelled older job
                // finishing later must not hide the spinner or title of the request that replaced
                // it.
                if (generation == openHistoryTaskGeneration) {
                    _isOpeningHistoryConversation.value = false
                    _openingHistoryConversationTitle.value = null
                    _openingHistoryTaskId.value = null
                }
            }
        }
    }

    fun bindAccount(token: String) {
        viewModelScope.launch {
            // A failure becomes an error message instead of being thrown.
            runCatching { session.bindAccount(token) }
                .onFailure { error -> _errorMessage.value = error.message }
        }
    }

    fun setActiveConversation(key: SidecarConversationKey?) {
        // Bumping the generation marks any in-flight restore as stale even if it outlives the
        // cancel below.
        restoreConversationGeneration += 1L
        restoreConversationJob?.cancel()
        _isRestoringConversation.value = false
        // Per-conversation selections are reset only when the key actually changes; setting the
        // same key again keeps them.
        if (activeConversationKey != key) {
            _conversationArchiveState.value = null
            _selectedExecutionModel.value = null
            _selectedReasoningOptionId.value = ""
        }
        activeConversationKey = key
        // This must run after the key is assigned, because the refresh reads
        // activeConversationKey.
        refreshConversationArchiveState()
        if (key != null) {
            // The existing context is kept only if it already belongs to the new key.
            if (_activeConversationContext.value?.key != key) {
                _activeConversationContext.value = null
            }
        } else {
            _activeConversationContext.value = null
        }
        // A blank or whitespace-only id becomes null; " abc " becomes "abc".
        _activeConversationId.value = key?.conversationId
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        session.setConversationSnapshotUpdateHandler(key) { snapshot ->
            applyConversationSnapshotUpdate(snapshot)
        }
    }

    private fun refreshConversationArchiveState() {
        val key = activeConversationKey
        // The previous state is captured before it is overwritten, so an archived-to-unarchived
        // transition can be detected.
        val wasArchived = _conversationArchiveState.value?.archived == true
        _conversationArchiveState.value = if (key != null) {
            session.conversationArchiveState(selectedWorkstationId.value ?: "", key)
        } else {
            null
        }
        if (_conversationArchiveState.value?.archived == true) {
            // An archived conversation pauses the queue and skips the profile reload. The queue is
            // not unpaused here when the conversation is unarchived.
            _queuePaused.value = true
            return
        }
        // The conversation was just unarchived: reload its execution profile.
        if (wasArchived && _conversationArchiveState.value?.archived == false && key != null) {
            viewModelScope.launch {
                reloadTurnStartExecutionProfile(key, forceRefresh = true)
            }
        }
    }

    private fun archiveDisabledReason(): String? {
        if (_conversationArchiveState.value?.archived == true) {
            return "此会话已归档，请先取消归档"
        }
        return null
    }

    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String =
                { SidecarControllerSession.shared.currentMemberAccessToken() },
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // This factory builds only this class; any other class fails with
                // IllegalArgumentException.
                require(modelClass.isAssignableFrom(AssistantWorkSidecarViewModel::class.java)) {
                    "Unknown ViewModel class: ${modelClass.name}"
                }
                return AssistantWorkSidecarViewModel(memberAccessTokenProvider) as T
            }
        }
    }
}
