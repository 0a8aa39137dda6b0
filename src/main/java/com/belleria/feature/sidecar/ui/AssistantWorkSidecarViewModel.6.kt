package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryAction
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationLifecycleKind
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AssistantWorkSidecarViewModel(
    internal val session: SidecarControllerSession,
    memberAccessTokenProvider: () -> String =
        SidecarControllerSession.shared::currentMemberAccessToken,
) : ViewModel() {
    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String =
                { SidecarControllerSession.shared.currentMemberAccessToken() },
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // This factory always builds this view model, whatever modelClass is requested.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AssistantWorkSidecarViewModel(
                    session = SidecarControllerSession.shared,
                    memberAccessTokenProvider = memberAccessTokenProvider,
                ) as T
        }
    }

    private val selectedWorkstationId: StateFlow<String?> = session.selectedDeviceId
    private val _noticeMessage = MutableStateFlow<String?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _managingHistoryTaskIds = MutableStateFlow<Set<String>>(emptySet())
    internal var activeConversationKey: SidecarConversationKey? = null; private set

    suspend fun manageHistoryConversation(
        task: AssistantWorkChatHistoryTaskItem,
        action: AssistantWorkChatHistoryAction,
    ): Boolean {
        if (action !in historyConversationActions(task)) {
            _errorMessage.value = "当前 Agent 不支持该会话操作"
            return false
        }
        if (task.isRunning) {
            _errorMessage.value = "请先停止任务，再管理会话"
            return false
        }
        // A second request for the same task while one is in flight returns false and leaves the
        // error message untouched.
        if (task.id in _managingHistoryTaskIds.value) return false

        // Every path after this point goes through the finally block, which removes the id again.
        _managingHistoryTaskIds.value += task.id
        _errorMessage.value = null
        // Captured before focusWorkstation moves the selection, so the finally block can switch
        // back to it.
        val previousWorkstationId = selectedWorkstationId.value
        val conversationKey = SidecarConversationKey(task.agentInstanceId, task.conversationId)
        // Reset only when deleting the conversation that is open on the workstation already
        // selected. This is computed before the switch below changes the selection.
        val shouldResetDeletedConversation = action == AssistantWorkChatHistoryAction.DELETE &&
            previousWorkstationId == task.deviceId &&
            activeConversationKey == conversationKey
        return try {
            session.focusWorkstation(task.deviceId)
            session.selectDeviceIfNeeded(task.deviceId)
            val channel = session.controlChannel()
                ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
            val sourceStateToken = if (action == AssistantWorkChatHistoryAction.DELETE) {
                // With no cached snapshot, the known revision starts at 0.
                val knownRevision = channel.latestConversationSnapshot(conversationKey)?.revision ?: 0L
                val snapshot = channel.requestConversationSnapshotAndWait(
                    conversationKey,
                    knownRevision,
                    true,
                    30_000L,
                    1,
                )
                // This check uses the fresh snapshot, because task.isRunning may be stale by the
                // time the delete is sent.
                if (snapshot.isTurnRunning) {
                    throw SidecarControllerError.controlFailed("请先停止任务，再删除会话")
                }
                snapshot.sourceStateToken
            } else {
                null
            }
            val kind = when (action) {
                AssistantWorkChatHistoryAction.ARCHIVE -> SidecarConversationLifecycleKind.ARCHIVE
                AssistantWorkChatHistoryAction.UNARCHIVE -> SidecarConversationLifecycleKind.UNARCHIVE
                AssistantWorkChatHistoryAction.DELETE -> SidecarConversationLifecycleKind.DELETE
            }
            // Only DELETE carries a state token; ARCHIVE and UNARCHIVE always take the overload
            // without it.
            if (sourceStateToken != null) {
                channel.manageConversation(
                    conversationKey = conversationKey,
                    kind = kind,
                    sourceStateToken = sourceStateToken,
                )
            } else {
                channel.manageConversation(conversationKey = conversationKey, kind = kind)
            }
            if (shouldResetDeletedConversation) startNewChat()
            session.requestCatalogRefreshForAllDevices()
            rebuildChatHistoryCatalog()
            _noticeMessage.value = when (action) {
                AssistantWorkChatHistoryAction.ARCHIVE -> "会话已归档"
                AssistantWorkChatHistoryAction.UNARCHIVE -> "会话已恢复"
                AssistantWorkChatHistoryAction.DELETE -> "会话已永久删除"
            }
            true
        } catch (error: Exception) {
            _errorMessage.value = userFacingMessage(error)
            false
        } finally {
            // Switch back to the workstation that was selected before the operation.
            if (previousWorkstationId != null && previousWorkstationId != task.deviceId) {
                // runCatching keeps the finally block from throwing. A failure here replaces any
                // earlier error message but does not change the returned result.
                runCatching {
                    session.focusWorkstation(previousWorkstationId)
                    session.selectDeviceIfNeeded(previousWorkstationId)
                    session.markChatSessionReady()
                }.onFailure { _errorMessage.value = userFacingMessage(it) }
            }
            _managingHistoryTaskIds.value -= task.id
        }
    }

}
