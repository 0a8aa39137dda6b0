package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkChatTimelineDisplayPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationArchiveState
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileCatalog
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileModel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelection
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelectionPolicy
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry
import com.belleria.feature.sidecar.domain.SidecarWorkspaceCreationPolicy
import com.belleria.feature.sidecar.session.SidecarControllerSession
import com.belleria.feature.sidecar.session.SidecarModelOption
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(
    private val session: SidecarControllerSession,
    private val memberAccessTokenProvider: () -> String?,
) : ViewModel() {
    private var activeConversationKey: SidecarConversationKey? = null
    private var conversationSnapshot: SidecarConversationSnapshotState? = null
    private var initialUserMessage: String? = null
    private var isAwaitingAgentReply = false
    private var turnStartExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    private var turnStartExecutionProfile: SidecarExecutionProfileSelection? = null
    private var conversationCreateExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    private var conversationCreateExecutionProfile: SidecarExecutionProfileSelection? = null
    private val _activeConversationId = MutableStateFlow<String?>(null)
    private val models: StateFlow<List<SidecarModelOption>>
    private val selectedModelId: StateFlow<String?>
    private val selectedAgent: StateFlow<SidecarAgentInstance?>
    private val _workDirectories = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    private val workDirectories: StateFlow<List<AssistantWorkDirectoryOption>>
    private val _isLoadingDirectories = MutableStateFlow(false)
    private val _noticeMessage = MutableStateFlow<String?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _isLoadingExecutionProfile = MutableStateFlow(false)
    private val _selectedExecutionModel = MutableStateFlow<SidecarExecutionProfileModel?>(null)
    private val _selectedReasoningOptionId = MutableStateFlow("")
    private val _executionProfileErrorMessage = MutableStateFlow<String?>(null)
    private val conversationArchiveState: StateFlow<SidecarConversationArchiveState?>

    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String? = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            }
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AssistantWorkSidecarViewModel(
                    session = SidecarControllerSession.shared,
                    memberAccessTokenProvider = memberAccessTokenProvider,
                ) as T
            }
        }
    }

    /**
     * Returns null without setting an error when no agent is selected. Every other failed
     * precondition (wrong route, no creation capability, blank name or parent handle) shares one
     * validation message.
     */
    suspend fun createWorkspace(directoryName: String, parentDirectoryHandle: String): AssistantWorkDirectoryOption? {
        val agent = selectedAgent.value ?: return null
        // The trimmed name is used both as the workspace name and as its display name, so a
        // whitespace-only name is rejected.
        val displayName = directoryName.trim()
        if (
            resolveSelectedAgentRoute(agent) != SidecarNewTaskRoute.PROJECT ||
            !agent.canCreateWorkspace ||
            displayName.isEmpty() ||
            parentDirectoryHandle.isBlank()
        ) {
            _errorMessage.value = "请选择保存位置并填写项目名称"
            return null
        }
        _isLoadingDirectories.value = true
        _errorMessage.value = null
        return try {
            val response = session.createWorkspace(
                agentId = agent.id,
                parentDirectoryHandle = parentDirectoryHandle,
                name = displayName,
                displayName = displayName,
            )
            // A null merge result means the response did not yield the new workspace. Throwing
            // here sends it through the same catch, so the user sees an error and the call returns
            // null.
            val merged = SidecarWorkspaceCreationPolicy.mergeCreateResult(
                directories = _workDirectories.value,
                response = response,
                agentId = agent.id,
                displayName = displayName,
            ) ?: throw SidecarControllerError.controlFailed(
                "项目创建回执缺少新工作区",
            )
            // The merged list is published before selecting, so the created workspace is already
            // among the options when it becomes selected.
            publishWorkDirectories(merged.workspaces)
            selectWorkDirectory(merged.createdWorkspace)
            _noticeMessage.value = "项目已创建"
            merged.createdWorkspace
        } catch (error: Exception) {
            _errorMessage.value = userFacingMessage(error)
            null
        } finally {
            // Cleared on success, validation-free failure and exception alike, so the loading
            // indicator cannot stick.
            _isLoadingDirectories.value = false
        }
    }

    fun startNewChat() {
        // The conversation key is cleared before the execution profile is reset and reloaded.
        // Profile reads and writes then target the conversation-create slot rather than the
        // previous conversation's turn-start slot.
        invalidateDirectoryRefreshRequests()
        resetConversationFollowUpState()
        activeConversationKey = null
        _activeConversationId.value = null
        setActiveConversation(null)
        resetExecutionProfileState(clearModels = true)
        viewModelScope.launch { refreshNewChatSessionContext() }
        reloadExecutionProfile()
    }

    fun selectDirectory(id: String) {
        // Ids not in the published list are still forwarded to the session rather than ignored.
        val option = workDirectories.value.firstOrNull { dir -> dir.id == id }
        if (option != null) {
            selectWorkDirectory(option)
        } else {
            session.selectDirectory(id)
        }
    }

    fun selectModel(id: String) {
        if (!canEditExecutionProfile()) return
        val catalog = currentExecutionProfileCatalog()
        try {
            // The policy validates the id first and throws IllegalArgumentException on a bad one.
            // The session is then only told about a model the catalog accepted.
            val selection = SidecarExecutionProfileSelectionPolicy.selectModel(
                catalog = catalog,
                current = currentExecutionProfile(),
                modelOptionId = id,
            )
            session.selectModel(id)
            publishExecutionProfileSelection(catalog, selection)
        } catch (error: IllegalArgumentException) {
            _errorMessage.value = error.message
        }
    }

    fun selectReasoning(id: String) {
        if (!canEditExecutionProfile()) return
        val catalog = currentExecutionProfileCatalog()
        try {
            publishExecutionProfileSelection(
                catalog,
                SidecarExecutionProfileSelectionPolicy.selectReasoning(
                    catalog = catalog,
                    current = currentExecutionProfile(),
                    preferredModelOptionId = selectedModelId.value,
                    reasoningOptionId = id,
                ),
            )
        } catch (error: IllegalArgumentException) {
            _errorMessage.value = error.message
        }
    }

    /**
     * Editing is blocked while a profile is loading, after a profile load error, for archived
     * conversations, and unless the agent is online, authorized and allows profile selection.
     */
    private fun canEditExecutionProfile(): Boolean {
        if (_isLoadingExecutionProfile.value || _executionProfileErrorMessage.value != null) {
            return false
        }
        if (conversationArchiveState.value?.archived == true) {
            return false
        }
        val agent = selectedAgent.value ?: return false
        return agent.online && agent.authorized && agent.canSelectExecutionProfile
    }

    /**
     * With no active conversation the profile applies to conversation creation, otherwise to the
     * next turn. The two are kept in separate slots.
     */
    private fun currentExecutionProfileCatalog(): SidecarExecutionProfileCatalog? {
        return if (activeConversationKey == null) {
            conversationCreateExecutionProfileCatalog
        } else {
            turnStartExecutionProfileCatalog
        }
    }

    private fun currentExecutionProfile(): SidecarExecutionProfileSelection? {
        return if (activeConversationKey == null) {
            conversationCreateExecutionProfile
        } else {
            turnStartExecutionProfile
        }
    }

    private fun publishExecutionProfileSelection(
        catalog: SidecarExecutionProfileCatalog?,
        selection: SidecarExecutionProfileSelection?,
    ) {
        if (activeConversationKey == null) {
            conversationCreateExecutionProfile = selection
        } else {
            turnStartExecutionProfile = selection
        }
        // A null selection, or a model id missing from the catalog, clears the model. The
        // reasoning id falls back to an empty string.
        _selectedExecutionModel.value = catalog?.models?.find { model ->
            model.optionId == selection?.modelOptionId
        }
        _selectedReasoningOptionId.value = selection?.reasoningOptionId.orEmpty()
    }

    fun setInitialUserMessage(text: String?) {
        // Blank or whitespace-only text is stored as null.
        initialUserMessage = text?.trim()?.takeIf { it.isNotEmpty() }
        rebuildChatMessages()
    }

    private val _conversationState = MutableStateFlow<SidecarConversationSnapshotState?>(null)
    private val _isStoppingTurn = MutableStateFlow(false)
    private val userInputStore = SidecarUserInputForms()
    private var pendingOutboundUserTexts: MutableList<String> = mutableListOf()
    private var pendingOutboundUserAnchors: MutableMap<String, Int> = mutableMapOf()
    fun applyConversationSnapshotUpdate(snapshot: SidecarConversationSnapshotState) {
        // Snapshots for any conversation other than the active one are dropped, including all
        // snapshots while no conversation is active.
        if (activeConversationKey != snapshot.key) {
            return
        }
        conversationSnapshot = snapshot
        _conversationState.value = snapshot
        userInputStore.reconcile(userInputScope(snapshot.key), snapshot.pendingInteractions)
        // The stopping flag stays set until a snapshot confirms the turn has ended.
        if (_isStoppingTurn.value && !snapshot.isTurnRunning) {
            _isStoppingTurn.value = false
        }
        // Pending texts are only matched against snapshots that carry a source state token.
        if (snapshot.sourceStateToken.isNotEmpty()) {
            // Drop optimistic user texts that the snapshot timeline already contains.
            pendingOutboundUserTexts.removeAll { pendingText ->
                val acknowledged = snapshot.timeline.any { entry ->
                    entry is SidecarTimelineEntry.UserMessage && entry.text == pendingText
                }
                if (acknowledged) {
                    pendingOutboundUserAnchors.remove(pendingText)
                }
                acknowledged
            }
        }
        // Awaiting is false once an assistant reply follows the latest user message. Otherwise it
        // holds while the turn runs, or while working content follows the latest user text,
        // counting still-unacknowledged outbound texts.
        isAwaitingAgentReply = !AssistantWorkChatTimelineDisplayPolicy.hasAssistantReplyAfterLatestUser(
            snapshot.timeline,
        ) && (
            snapshot.isTurnRunning ||
            AssistantWorkChatTimelineDisplayPolicy.hasAgentWorkingContentAfterLatestUser(
                mergedTimelineForAwaitingState(snapshot.timeline, pendingOutboundUserTexts),
                "optimistic-thinking",
            )
        )
        rebuildChatMessages()
        // Queued follow-ups are sent only when the snapshot shows no running turn.
        if (!snapshot.isTurnRunning) {
            maybeDispatchQueuedFollowUp()
        }
    }


}
