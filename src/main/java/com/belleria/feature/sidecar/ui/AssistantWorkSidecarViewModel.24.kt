package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.sidecar.domain.AssistantWorkActiveConversationContext
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.AssistantWorkExecutionProfileContextPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkExecutionProfileReadiness
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationArchiveState
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileCatalog
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileModel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileScope
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelection
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelectionPolicy
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.session.SidecarControllerSession
import com.belleria.feature.sidecar.session.SidecarDirectoryOption
import com.belleria.feature.sidecar.session.SidecarModelOption
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AssistantWorkSidecarViewModel(
    internal val session: SidecarControllerSession,
    memberAccessTokenProvider: () -> String?,
) : ViewModel() {
    internal suspend fun reloadTurnStartExecutionProfile(
        key: SidecarConversationKey,
        forceRefresh: Boolean = false,
    ) {
        // Archived conversations are never reloaded, and their readiness is left as it is.
        if (conversationArchiveState.value?.archived == true) return
        val agent = selectedAgent.value ?: return
        // If the agent needs no turn-start profile, or the key belongs to another agent, no
        // catalog is expected, so readiness becomes NOT_REQUIRED.
        if (!agent.requiresTurnStartExecutionProfile || agent.id != key.agentInstanceId) {
            _turnStartExecutionProfileReadiness.value = AssistantWorkExecutionProfileReadiness.NOT_REQUIRED
            return
        }
        val target = currentExecutionProfileRequestTarget(
            scope = SidecarExecutionProfileScope.TURN_START,
            conversationId = key.conversationId,
        ) ?: run {
            // Returning null means the agent cannot read profiles. Reporting FAILED keeps a
            // dispatch from waiting on a load that never starts.
            _turnStartExecutionProfileReadiness.value = AssistantWorkExecutionProfileReadiness.FAILED
            _executionProfileErrorMessage.value = "执行配置上下文尚未就绪，请重试"
            return
        }
        // A null generation means the same target is already loaded or already loading. READY is
        // set here only when the loaded target matches and its catalog is kept. Otherwise
        // readiness is left alone, because the request in flight will set it when it finishes.
        val generation = beginExecutionProfileRequest(target, forceRefresh) ?: run {
            if (
                loadedExecutionProfileTarget == target &&
                turnStartExecutionProfileCatalog != null
            ) {
                _turnStartExecutionProfileReadiness.value = AssistantWorkExecutionProfileReadiness.READY
            }
            return
        }
        _turnStartExecutionProfileReadiness.value = AssistantWorkExecutionProfileReadiness.LOADING
        // These are cleared before the fetch so that turnStartExecutionProfileAllowsDispatch
        // answers false during the load and while a failure stands, never from the previous
        // catalog.
        turnStartExecutionProfileCatalog = null
        turnStartExecutionProfile = null
        try {
            val channel = session.controlChannel() ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
            val catalog = channel.fetchExecutionProfile(
                target.agentInstanceId,
                target.workspaceId,
                key.conversationId,
                SidecarExecutionProfileScope.TURN_START,
                "",
                false,
            )
            if (isCurrentExecutionProfileRequest(generation, target)) {
                turnStartExecutionProfileCatalog = catalog
                turnStartExecutionProfile = catalog.currentSelection ?: catalog.defaultSelection
                publishExecutionProfileModels(catalog, turnStartExecutionProfile)
                loadedExecutionProfileTarget = target
                _turnStartExecutionProfileReadiness.value = AssistantWorkExecutionProfileReadiness.READY
                maybeDispatchQueuedFollowUp()
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (isCurrentExecutionProfileRequest(generation, target)) {
                _executionProfileErrorMessage.value = userFacingMessage(error)
                _turnStartExecutionProfileReadiness.value = AssistantWorkExecutionProfileReadiness.FAILED
            }
        } finally {
            // This runs on success, failure and cancellation. It only clears the loading state if
            // no newer request has taken over.
            finishExecutionProfileRequest(generation, target)
        }
    }

    private val _activeConversationContext: MutableStateFlow<AssistantWorkActiveConversationContext?>
    private val directories:
        StateFlow<List<SidecarDirectoryOption>>
    private val models:
        StateFlow<List<SidecarModelOption>>
    private val selectedDirectoryId: StateFlow<String?>
    private val selectedModelId: StateFlow<String?>
    private val selectedAgent:
        StateFlow<SidecarAgentInstance?>
    private val workDirectories:
        StateFlow<List<AssistantWorkDirectoryOption>>
    private val _isLoadingExecutionProfile: MutableStateFlow<Boolean>
    private val _selectedExecutionModel: MutableStateFlow<SidecarExecutionProfileModel?>
    private val _selectedReasoningOptionId: MutableStateFlow<String?>
    private val _executionProfileErrorMessage: MutableStateFlow<String?>
    private val _turnStartExecutionProfileReadiness: MutableStateFlow<AssistantWorkExecutionProfileReadiness>
    private val conversationArchiveState: StateFlow<SidecarConversationArchiveState?>
    private var conversationCreateExecutionProfile: SidecarExecutionProfileSelection? = null
    private var conversationCreateExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    private var turnStartExecutionProfile: SidecarExecutionProfileSelection? = null
    private var turnStartExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    internal var activeConversationKey: SidecarConversationKey? = null
    private var executionProfileRequestGeneration: Long = 0L
    private var executionProfileRequestTarget: ExecutionProfileRequestTarget? = null
    private var loadedExecutionProfileTarget: ExecutionProfileRequestTarget? = null

    private fun draftSelectedDirectory(): AssistantWorkDirectoryOption? {
        // A managed work directory is preferred. Otherwise a runnable directory with the same id
        // is wrapped so that it can start a conversation but cannot be managed.
        val workspace = workDirectories.value.firstOrNull { it.id == selectedDirectoryId.value }
        if (workspace != null) return workspace
        val runnable = directories.value.firstOrNull { it.id == selectedDirectoryId.value } ?: return null
        return AssistantWorkDirectoryOption(
            id = runnable.id,
            name = runnable.name,
            runnableWorkspaceId = runnable.id,
            canStartConversation = true,
            canManage = false,
        )
    }

    private fun currentExecutionProfileRequestTarget(
        scope: SidecarExecutionProfileScope,
        conversationId: String?,
    ): ExecutionProfileRequestTarget? {
        val agent = selectedAgent.value ?: return null
        if (!agent.canReadExecutionProfile) return null
        if (
            scope == SidecarExecutionProfileScope.TURN_START &&
            !agent.requiresTurnStartExecutionProfile
        ) {
            return null
        }
        if (
            scope == SidecarExecutionProfileScope.CONVERSATION_CREATE &&
            !agent.canPrefetchConversationCreateExecutionProfile
        ) {
            return null
        }
        val activeContext = _activeConversationContext.value
        // Both the conversation id and the agent must match. A null conversationId with no active
        // context still fails the agent check.
        val hasActiveConversation = activeContext?.key?.conversationId == conversationId &&
            activeContext?.key?.agentInstanceId == agent.id
        // Only turn-start targets carry a workspace id. Conversation-create targets always use
        // null, so they compare equal across directory changes.
        val workspaceId = if (scope == SidecarExecutionProfileScope.TURN_START) {
            AssistantWorkExecutionProfileContextPolicy.resolveTurnStartWorkspaceId(
                hasActiveConversation = hasActiveConversation,
                activeConversationRoute = activeContext?.route,
                activeConversationWorkspaceId = activeContext?.executionProfileWorkspaceId,
                selectedAgentRoute = if (!hasActiveConversation) resolveSelectedAgentRoute(agent) else null,
                selectedDirectoryId = selectedDirectoryId.value,
            )
        } else {
            null
        }
        return ExecutionProfileRequestTarget(agent.id, workspaceId, conversationId, scope)
    }

    private fun setActiveConversationContext(
        key: SidecarConversationKey,
        route: SidecarNewTaskRoute?,
        directory: AssistantWorkDirectoryOption?,
    ) {
        _activeConversationContext.value = AssistantWorkActiveConversationContext(key, route, directory)
        setActiveConversation(key)
    }

    /**
     * The returned generation is the token every later step checks. Each new request raises it by
     * one, so an older response still in flight, for example generation 3 when 4 has started, can
     * no longer be accepted or end the newer load.
     */
    private fun beginExecutionProfileRequest(
        target: ExecutionProfileRequestTarget,
        forceRefresh: Boolean,
    ): Long? {
        val alreadyLoaded = !forceRefresh && loadedExecutionProfileTarget == target
        val alreadyLoading = _isLoadingExecutionProfile.value && executionProfileRequestTarget == target
        if (alreadyLoaded || alreadyLoading) return null
        executionProfileRequestGeneration += 1
        executionProfileRequestTarget = target
        // The shown model and reasoning option are blanked while loading, so a selection from the
        // previous catalog is not shown against the new one.
        _selectedExecutionModel.value = null
        _selectedReasoningOptionId.value = ""
        _isLoadingExecutionProfile.value = true
        _executionProfileErrorMessage.value = null
        return executionProfileRequestGeneration
    }

    /**
     * The generation and target must both still match. Then the target is rebuilt from the current
     * agent, directory and active conversation, so a response is dropped if that context moved on
     * while it was in flight.
     */
    private fun isCurrentExecutionProfileRequest(generation: Long, target: ExecutionProfileRequestTarget): Boolean {
        // A create-scope response only counts while no conversation is active; a turn-start
        // response only counts while its own conversation is the active one.
        if (
            executionProfileRequestGeneration != generation ||
            executionProfileRequestTarget != target
        ) {
            return false
        }
        return when (target.scope) {
            SidecarExecutionProfileScope.CONVERSATION_CREATE ->
                activeConversationKey == null &&
                    currentExecutionProfileRequestTarget(target.scope, conversationId = null) == target
            SidecarExecutionProfileScope.TURN_START ->
                activeConversationKey?.conversationId == target.conversationId &&
                    currentExecutionProfileRequestTarget(target.scope, target.conversationId) == target
        }
    }

    private fun finishExecutionProfileRequest(
        generation: Long,
        target: ExecutionProfileRequestTarget,
    ) {
        // A stale request must not clear the loading flag of the request that replaced it.
        if (executionProfileRequestGeneration != generation || executionProfileRequestTarget != target) return
        executionProfileRequestTarget = null
        _isLoadingExecutionProfile.value = false
    }

    private fun publishExecutionProfileModels(
        catalog: SidecarExecutionProfileCatalog,
        preferredSelection: SidecarExecutionProfileSelection?,
    ) {
        val options = catalog.models.map { model ->
            SidecarModelOption(model.optionId, model.title)
        }
        session.replaceModels(options)
        // A preferred model id counts only if it is non-blank and present in the new catalog.
        val preferredModelId = preferredSelection?.modelOptionId
            ?.takeIf { modelId -> modelId.isNotBlank() && options.any { it.id == modelId } }
        if (preferredModelId != null) {
            // The model is selected on the session before selectedModelId.value is read and passed
            // to the policy.
            session.selectModel(preferredModelId)
            val preferred = SidecarExecutionProfileSelectionPolicy.selectModel(
                catalog = catalog,
                preferredSelection = preferredSelection,
                requestedModelId = selectedModelId.value,
            )
            publishExecutionProfileSelection(catalog, preferred)
            return
        }
        // When the preferred id does not count, the current model is kept if the new catalog still
        // offers it. Otherwise the first option is picked, or "" when the catalog is empty.
        if (options.any { it.id == selectedModelId.value }) {
            val preserved = SidecarExecutionProfileSelectionPolicy.selectModel(
                catalog = catalog,
                preferredSelection = preferredSelection,
                requestedModelId = selectedModelId.value,
            )
            publishExecutionProfileSelection(catalog, preserved)
            return
        }
        session.selectModel(options.firstOrNull()?.id.orEmpty())
        val selection = SidecarExecutionProfileSelectionPolicy.selectModel(
            catalog = catalog,
            preferredSelection = preferredSelection,
            requestedModelId = selectedModelId.value,
        )
        publishExecutionProfileSelection(catalog, selection)
    }

    private fun resetExecutionProfileState(clearModels: Boolean) {
        // The generation is raised here as well, so any response still in flight fails
        // isCurrentExecutionProfileRequest and is discarded.
        executionProfileRequestGeneration += 1
        executionProfileRequestTarget = null
        loadedExecutionProfileTarget = null
        conversationCreateExecutionProfileCatalog = null
        conversationCreateExecutionProfile = null
        turnStartExecutionProfileCatalog = null
        turnStartExecutionProfile = null
        _selectedExecutionModel.value = null
        _selectedReasoningOptionId.value = ""
        _isLoadingExecutionProfile.value = false
        _executionProfileErrorMessage.value = null
        _turnStartExecutionProfileReadiness.value = AssistantWorkExecutionProfileReadiness.NOT_REQUIRED
        if (clearModels) {
            session.replaceModels(emptyList())
            session.selectModel("")
        }
    }

    /**
     * Agents that need no turn-start profile always pass. The rest pass only when readiness allows
     * it, the target rebuilt now equals the loaded one, and a catalog is held.
     */
    private fun turnStartExecutionProfileAllowsDispatch(
        key: SidecarConversationKey,
    ): Boolean {
        val agent = selectedAgent.value ?: return false
        if (agent.id != key.agentInstanceId) return false
        if (!agent.requiresTurnStartExecutionProfile) return true
        val target = currentExecutionProfileRequestTarget(
            SidecarExecutionProfileScope.TURN_START,
            key.conversationId,
        )
        return _turnStartExecutionProfileReadiness.value.allowsTurnStart &&
            target != null &&
            loadedExecutionProfileTarget == target &&
            turnStartExecutionProfileCatalog != null
    }

    private fun selectedExecutionProfile(
        catalog: SidecarExecutionProfileCatalog,
        preferredSelection: SidecarExecutionProfileSelection?,
    ): SidecarExecutionProfileSelection {
        return SidecarExecutionProfileSelectionPolicy.selectModel(
            catalog = catalog,
            preferredSelection = preferredSelection,
            requestedModelId = selectedModelId.value,
        )
    }

    companion object {
        /**
         * The view model is always built on the shared session. Only the token provider can be
         * replaced.
         */
        fun factory(
            memberAccessTokenProvider: () -> String? = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            },
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return AssistantWorkSidecarViewModel(
                        SidecarControllerSession.shared,
                        memberAccessTokenProvider,
                    ) as T
                }
            }
        }
    }
}
