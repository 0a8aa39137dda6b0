package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cn.belleria.agentsidecar.protocol.v1.InputResourceEntry
import com.belleria.feature.sidecar.control.SidecarControlChannel
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarInputResource
import com.belleria.feature.sidecar.domain.SidecarInputResourceLevel
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class AssistantWorkSidecarViewModel(
    private val memberAccessTokenProvider: () -> String = { SidecarControllerSession.shared.currentMemberAccessToken() },
) : ViewModel() {
    private val session: SidecarControllerSession = SidecarControllerSession.shared
    private var activeConversationKey: SidecarConversationKey? = null
    // The upstream is shared while subscribed and for 5 s after the last collector leaves. The
    // starting value is read from the session once, at construction.
    private val selectedWorkstationId: StateFlow<String?> = session.selectedWorkstationId.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = session.selectedWorkstationId.value,
    )
    // Seeded once from the session; later changes here stay local to this view model.
    private val _selectedAgentId = MutableStateFlow<String?>(session.selectedAgentId.value)
    private val _selectedAgentRoute = MutableStateFlow<SidecarNewTaskRoute?>(null)
    private val _workDirectories = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    private val _directoryBrowserLevels = MutableStateFlow<List<SidecarDirectoryLevel>>(emptyList())
    private val _workspaceSaveLocations = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    private val _followUpMode = MutableStateFlow(session.chatSessionState.value.followUpMode)

    companion object {
        fun factory(memberAccessTokenProvider: () -> String = {
            SidecarControllerSession.shared.currentMemberAccessToken()
        }): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    AssistantWorkSidecarViewModel(memberAccessTokenProvider = memberAccessTokenProvider)
                }
            }
        }
    }

    fun syncForWorkTab() {
        viewModelScope.launch {
            syncForWorkTabInternal()
        }
    }

    // Suspends until the sync finishes, unlike syncForWorkTab, which returns at once.
    suspend fun syncForWorkTabAwait() {
        syncForWorkTabInternal()
    }

    fun openWorkstation(id: String, agentId: String? = null) {
        // This runs before any state is reset, and the resets run before session.openWorkstation,
        // so nothing from the previous workstation is left selected when the new one opens.
        invalidateDirectoryRefreshRequests()
        // A blank or whitespace-only agentId counts as none, so " a1 " becomes "a1" and "  "
        // becomes null.
        val targetAgentId = agentId?.trim()?.takeIf { it.isNotEmpty() }
        beginChatConnectionExitTracking(workstationId = id, agentInstanceId = targetAgentId)
        _selectedAgentId.value = targetAgentId
        _selectedAgentRoute.value = null
        _workDirectories.value = emptyList()
        _directoryBrowserLevels.value = emptyList()
        _workspaceSaveLocations.value = emptyList()
        resetExecutionProfileState(clearModels = false)
        session.replaceDirectories(emptyList())
        session.replaceModels(emptyList())
        session.selectDirectory("")
        session.selectModel("")
        session.openWorkstation(id)
        // The route is resolved only when an agent was given; otherwise it stays null.
        targetAgentId?.let(::syncSelectedAgentRoute)
    }

    private var attachmentCacheChannel: SidecarControlChannel? = null
    val attachmentImages = SidecarAttachmentImageCache()

    fun retryChatSessionActivation() {
        // Reopening passes no agent, so the selected agent and its route are cleared.
        val workstationId = selectedWorkstationId.value?.trim().orEmpty()
        if (workstationId.isEmpty()) {
            return
        }
        openWorkstation(workstationId)
    }

    fun selectAgent(agent: SidecarAgentInstance) {
        // A locked session context or an agent that cannot be selected makes this a no-op.
        if (isSessionContextLockedNow() || !agent.canSelectAgent) {
            return
        }
        invalidateDirectoryRefreshRequests()
        // Exit tracking needs a workstation. Without one, the agent is still selected and its
        // directories reloaded.
        selectedWorkstationId.value?.let { workstationId ->
            beginChatConnectionExitTracking(
                workstationId = workstationId,
                agentInstanceId = agent.id,
            )
        }
        _selectedAgentId.value = agent.id
        _workspaceSaveLocations.value = emptyList()
        resetExecutionProfileState(clearModels = true)
        syncSelectedAgentRoute(agent.id)
        viewModelScope.launch {
            reloadDirectories(forceRefresh = true, autoSelectDefault = false)
        }
    }

    @Throws(SidecarControllerError::class)
    suspend fun browseInputResources(directoryHandle: String = "", cursor: String = ""): SidecarInputResourceLevel {
        val conversationKey = activeConversationKey
            ?: throw SidecarControllerError.invalidArgument("请先打开会话")
        val channel = session.controlChannel()
            ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
        val response = channel.browseInputResources(
            conversationKey = conversationKey,
            directoryHandle = directoryHandle,
            cursor = cursor,
        )
        // The call suspends, so a response that arrives after the conversation changed is rejected
        // with IllegalStateException instead of being shown for the wrong conversation.
        check(activeConversationKey == conversationKey) { "会话已切换，请重新浏览" }
        return SidecarInputResourceLevel(
            directory = response.takeIf { it.hasDirectory() }?.directory?.toInputResource(),
            parentHandle = response.parentHandle,
            entries = response.entriesList.map { it.toInputResource() },
            nextCursor = response.nextCursor,
        )
    }

    private fun InputResourceEntry.toInputResource(): SidecarInputResource =
        SidecarInputResource(
            handle = handle,
            displayName = displayName,
            mediaType = mediaType,
            directory = directory,
        )

    // A changed control channel invalidates every cached attachment.
    private fun attachmentCacheKey(activityId: String, resourceId: String): SidecarAttachmentCacheKey? {
        val channel = session.controlChannel()
        // A new channel instance clears the cache even if it equals the old one. A channel that
        // becomes null also clears it, before the null return below.
        if (attachmentCacheChannel !== channel) {
            attachmentImages.clear()
            attachmentCacheChannel = channel
        }
        if (channel == null) return null
        return SidecarAttachmentCacheKey(
            workstationId = selectedWorkstationId.value ?: return null,
            conversationKey = activeConversationKey ?: return null,
            activityId = activityId,
            resourceId = resourceId,
        )
    }

    fun cachedAttachment(activityId: String, resourceId: String): SidecarAttachmentPayload? =
        attachmentCacheKey(activityId, resourceId)?.let(attachmentImages::peek)

    suspend fun readAttachment(
        activityId: String,
        resourceId: String,
        forceRefresh: Boolean = false,
    ): SidecarAttachmentPayload {
        val conversationKey = activeConversationKey
            ?: throw SidecarControllerError.invalidArgument("请先打开会话")
        val workstationId = selectedWorkstationId.value
        val channel = session.controlChannel()
            ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
        // Also null when no workstation is selected, which reports the same error as a missing
        // conversation.
        val cacheKey = attachmentCacheKey(activityId, resourceId)
            ?: throw SidecarControllerError.invalidArgument("请先打开会话")
        // Evicting first makes the read below call the reader instead of returning the cached
        // payload.
        if (forceRefresh) {
            attachmentImages.evict(cacheKey)
        }
        val attachment = attachmentImages.read(
            key = cacheKey,
            reader = {
                readAttachmentResult(
                    channel = channel,
                    conversationKey = conversationKey,
                    activityHandle = activityId,
                    resourceHandle = resourceId,
                )
            },
        )
        // The read suspends, so the conversation, workstation and channel may have changed
        // meanwhile. The channel is compared by identity. A mismatch throws IllegalStateException
        // from check, not SidecarControllerError, even though the payload may already sit in the
        // cache under the old key.
        check(activeConversationKey == conversationKey && selectedWorkstationId.value == workstationId && session.controlChannel() === channel) {
            "会话已切换，请重新读取"
        }
        return attachment
    }

}
