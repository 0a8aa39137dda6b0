package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryAction
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationArchiveState
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationLifecycleKind
import com.belleria.feature.sidecar.domain.managementActions
import com.belleria.feature.sidecar.session.SidecarControllerSession
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class AssistantWorkSidecarViewModel(
    private val session: SidecarControllerSession = SidecarControllerSession.shared,
    private val memberAccessTokenProvider: () -> String,
) : ViewModel() {
    private val _isRestoringConversation = MutableStateFlow(false)

    private var activeConversationKey: SidecarConversationKey? = null
    private val _conversationArchiveState = MutableStateFlow<SidecarConversationArchiveState?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _noticeMessage = MutableStateFlow<String?>(null)
    val selectedWorkstationId: StateFlow<String?>
    private var restoreConversationGeneration = 0L
    private var restoreConversationJob: Job? = null

    fun unarchiveConversation() {
        val key = activeConversationKey ?: return
        val workstationId = selectedWorkstationId.value
        val archiveState = _conversationArchiveState.value ?: return
        // Skips conversations that are not archived and calls made while a restore is already in
        // flight.
        if (!archiveState.archived || _isRestoringConversation.value) return
        val enabledCapabilities = session
            .agents(deviceId = workstationId.orEmpty())
            .firstOrNull { it.id == key.agentInstanceId }
            ?.enabledCapabilityNames
            .orEmpty()
        // An agent that is not listed yields an empty capability set, so the unarchive is skipped
        // silently.
        if ("conversation.archive.v1" !in enabledCapabilities) return
        // Bumping the generation makes any earlier restore job stale, so its later results are
        // ignored.
        val generation = restoreConversationGeneration + 1
        restoreConversationGeneration = generation
        _isRestoringConversation.value = true
        _errorMessage.value = null
        restoreConversationJob = viewModelScope.launch {
            // Only the latest restore for the still-selected conversation and workstation updates the UI state.
            try {
                val controlChannel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                controlChannel.manageConversation(
                    key,
                    SidecarConversationLifecycleKind.UNARCHIVE,
                )
                // Asks for a first catalog refresh so the archive state can update before polling
                // starts.
                session.requestCatalogRefreshForAllDevices()
                // Polls every 250 ms for at most 35 s (about 140 refreshes) until the archive
                // state flips, or until a newer restore, another conversation or another
                // workstation takes over.
                withTimeout(35_000L) {
                    while (
                        _conversationArchiveState.value?.archived == true &&
                        generation == restoreConversationGeneration &&
                        key == activeConversationKey &&
                        selectedWorkstationId.value == workstationId
                    ) {
                        session.requestCatalogRefreshForAllDevices()
                        delay(250)
                    }
                }
                _noticeMessage.value = "已取消归档，保留的消息需要手动发送"
            } catch (cancellation: CancellationException) {
                // Only a timeout of the still-current restore becomes an error; any other
                // cancellation, such as the ViewModel scope closing, is rethrown so cancellation
                // keeps propagating.
                if (
                    cancellation is TimeoutCancellationException &&
                    generation == restoreConversationGeneration &&
                    key == activeConversationKey &&
                    selectedWorkstationId.value == workstationId
                ) {
                    _errorMessage.value = "尚未确认取消归档，请刷新状态后重试"
                } else {
                    throw cancellation
                }
            } catch (error: Exception) {
                if (
                    generation == restoreConversationGeneration &&
                    key == activeConversationKey &&
                    selectedWorkstationId.value == workstationId
                ) {
                    _errorMessage.value = userFacingMessage(error)
                }
            } finally {
                // A stale restore leaves the flag alone, so it cannot clear the spinner of a newer
                // restore that is still running.
                if (
                    generation == restoreConversationGeneration &&
                    key == activeConversationKey &&
                    selectedWorkstationId.value == workstationId
                ) {
                    _isRestoringConversation.value = false
                }
            }
        }
    }

    fun historyConversationActions(task: AssistantWorkChatHistoryTaskItem): List<AssistantWorkChatHistoryAction> {
        val enabledCapabilities = session
            .agents(deviceId = task.deviceId)
            .firstOrNull { it.id == task.agentInstanceId }
            ?.enabledCapabilityNames
            .orEmpty()
        // Offered actions depend on the agent's advertised capabilities; an unknown agent yields
        // an empty set.
        return managementActions(task, enabledCapabilities)
    }

    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String = { SidecarControllerSession.shared.currentMemberAccessToken() },
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // Always builds this ViewModel, whatever modelClass is requested.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AssistantWorkSidecarViewModel(
                    session = SidecarControllerSession.shared,
                    memberAccessTokenProvider = memberAccessTokenProvider,
                ) as T
        }
    }
}
