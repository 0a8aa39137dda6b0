package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryNavigationPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarDirectoryEntry
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileCatalog
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileScope
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelection
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AssistantWorkSidecarViewModel internal constructor(
    private val session: SidecarControllerSession,
    private val memberAccessTokenProvider: () -> String?,
) : ViewModel() {

    private var conversationCreateExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    private var conversationCreateExecutionProfile: SidecarExecutionProfileSelection? = null
    private var loadedExecutionProfileTarget: ExecutionProfileRequestTarget? = null

    val selectedDirectoryId: StateFlow<String>
    val selectedAgent: StateFlow<SidecarAgentInstance?>
    val workDirectories: StateFlow<List<AssistantWorkDirectoryOption>>
    private val _directoryBrowserLevels = MutableStateFlow<List<SidecarDirectoryLevel>>(emptyList())
    private val _isDirectoryBrowsing = MutableStateFlow(false)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _executionProfileErrorMessage = MutableStateFlow<String?>(null)

    private suspend fun reloadConversationCreateExecutionProfile(forceRefresh: Boolean) {
        val target = currentExecutionProfileRequestTarget(
            scope = SidecarExecutionProfileScope.CONVERSATION_CREATE,
            conversationId = null,
        ) ?: return
        // A null generation means no request is started for this target, and nothing is fetched.
        val requestGeneration = beginExecutionProfileRequest(target, forceRefresh) ?: return
        try {
            val channel = session.controlChannel()
                ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
            val catalog = channel.fetchExecutionProfile(
                agentInstanceId = target.agentInstanceId,
                workspaceId = target.workspaceId,
                conversationId = null,
                scope = SidecarExecutionProfileScope.CONVERSATION_CREATE,
                roomSpeakerVisibility = "",
                forceRefresh = false,
            )
            // The fetch suspends, so the agent or workspace may change meanwhile; a result for an
            // outdated generation or target is dropped and does not overwrite newer state.
            if (!isCurrentExecutionProfileRequest(requestGeneration, target)) {
                return
            }
            conversationCreateExecutionProfileCatalog = catalog
            // A saved current selection wins over the catalog default; the selection is null when
            // the catalog has neither.
            conversationCreateExecutionProfile = catalog.currentSelection ?: catalog.defaultSelection
            publishExecutionProfileModels(
                catalog = catalog,
                selection = conversationCreateExecutionProfile,
            )
            // The target is recorded only after a successful, current load, so a failed request
            // leaves it unchanged.
            loadedExecutionProfileTarget = target
        } catch (cause: Exception) {
            // Failures are shown only for the request that is still current, so an outdated call
            // cannot put its error over a newer result.
            if (isCurrentExecutionProfileRequest(requestGeneration, target)) {
                _executionProfileErrorMessage.value = userFacingMessage(cause)
            }
        } finally {
            // This runs on success, on the stale early return and on failure, so the request
            // started above is always closed.
            finishExecutionProfileRequest(requestGeneration, target)
        }
    }

    private suspend fun fetchProjectWorkspaces(
        agentInstanceId: String,
    ): LoadedDirectoryCatalog {
        val workspaces = session.listWorkspaces(agentInstanceId)
        val options = workspaces.map { workspace ->
            AssistantWorkDirectoryOption(
                id = workspace.workspaceId,
                displayName = workspace.displayName,
                sidecarHandle = workspace.workspaceId,
                isSelectable = true,
                isExpandable = false,
            )
        }
        // Workspaces are a flat list, so there are no browser levels and no entry expands.
        return LoadedDirectoryCatalog(
            route = SidecarNewTaskRoute.PROJECT,
            options = options,
            browserLevels = emptyList(),
        )
    }

    private suspend fun fetchStandaloneDirectoryRoot(
        agentInstanceId: String,
    ): LoadedDirectoryCatalog {
        // An empty handle requests the top level of the browsable tree.
        val rootLevel = directoryLevel(session.browseDirectories(agentInstanceId, ""), "电脑")
        val options = rootLevel.entries.map { entry ->
            mapDirectoryEntry(entry, rootLevel.displayName)
        }
        return LoadedDirectoryCatalog(
            route = SidecarNewTaskRoute.STANDALONE,
            options = options,
            browserLevels = listOf(rootLevel),
        )
    }

    private fun applyLoadedDirectoryCatalog(
        catalog: LoadedDirectoryCatalog,
        autoSelectDefault: Boolean,
    ) {
        _directoryBrowserLevels.value = catalog.browserLevels
        publishWorkDirectories(catalog.options)
        // An existing selection is never replaced, and nothing is auto-selected when the caller
        // opts out.
        if (!autoSelectDefault || selectedDirectoryId.value.isNotBlank()) {
            return
        }
        val defaultOption = when (catalog.route) {
            SidecarNewTaskRoute.PROJECT -> catalog.options.firstOrNull()
            // A non-selectable first entry is still chosen when no entry is selectable; an empty
            // list selects nothing.
            SidecarNewTaskRoute.STANDALONE -> {
                catalog.options.firstOrNull { it.isSelectable }
                    ?: catalog.options.firstOrNull()
            }
        }
        defaultOption?.let(::selectWorkDirectory)
    }

    private suspend fun loadStandaloneDirectoryRoot(
        agentInstanceId: String,
        autoSelectDefault: Boolean,
    ) {
        val catalog = fetchStandaloneDirectoryRoot(agentInstanceId)
        // The root listing is fetched first and discarded if the session context became locked
        // during the call.
        if (isSessionContextLockedNow()) {
            return
        }
        applyLoadedDirectoryCatalog(
            catalog = catalog,
            autoSelectDefault = autoSelectDefault,
        )
    }

    private suspend fun enterDirectoryEntry(entry: SidecarDirectoryEntry) {
        val route = resolveSelectedAgentRoute()
        if (!AssistantWorkDirectoryNavigationPolicy.shouldBrowseSubdirectory(route, entry.expandable)) {
            // 无需继续下钻时，直接选中对应的目录选项。
            if (entry.selectable) {
                // A leaf entry is matched by either id or sidecar handle; with no match, nothing
                // is selected.
                workDirectories.value
                    .firstOrNull { directory ->
                        directory.id == entry.handle || directory.sidecarHandle == entry.handle
                    }
                    ?.let(::selectWorkDirectory)
            }
            return
        }

        // Without a selected agent the call returns before the browsing flag or error is touched.
        val agentInstanceId = selectedAgent.value?.id ?: return
        if (!ensureChatSessionReady()) {
            return
        }
        _isDirectoryBrowsing.value = true
        _errorMessage.value = null
        try {
            val childLevel = directoryLevel(
                session.browseDirectories(agentInstanceId, entry.handle),
                entry.displayName,
            )
            // Levels form a stack: the root stays first and each opened child is appended after
            // its parent.
            _directoryBrowserLevels.value = _directoryBrowserLevels.value + childLevel
            publishDirectoryLevel(childLevel)
        } catch (cause: Exception) {
            _errorMessage.value = userFacingMessage(cause)
        } finally {
            _isDirectoryBrowsing.value = false
        }
    }

    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String? = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            },
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The requested class is ignored; this factory only ever builds this view model.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AssistantWorkSidecarViewModel(
                    session = SidecarControllerSession.shared,
                    memberAccessTokenProvider = memberAccessTokenProvider,
                ) as T
        }
    }
}
