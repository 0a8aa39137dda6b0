package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarDirectoryEntry
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.session.SidecarControllerSession
import com.belleria.feature.sidecar.session.SidecarDirectoryOption
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel : ViewModel() {
    private val session = AssistantWorkSidecarSessionRegistry.current ?: SidecarControllerSession()
    val selectedAgent: StateFlow<SidecarAgentInstance?> = MutableStateFlow(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private var directoryRefreshJob: Job? = null
    private val _directoryBrowserLevels = MutableStateFlow<List<SidecarDirectoryLevel>>(emptyList())
    private val _isDirectoryBrowsing = MutableStateFlow(false)
    private val _workspaceSaveLocations = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    private val _isLoadingWorkspaceSaveLocations = MutableStateFlow(false)

    fun reloadDirectories(forceRefresh: Boolean = false, autoSelectDefault: Boolean = false) {
        // Cancel any earlier refresh so only the latest reload can publish directories.
        directoryRefreshJob?.cancel()
        directoryRefreshJob = viewModelScope.launch {
            reloadDirectoriesInternal(forceRefresh, autoSelectDefault)
        }
    }

    fun reloadExecutionProfile(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            reloadExecutionProfileInternal(forceRefresh)
        }
    }

    fun enterDirectory(option: AssistantWorkDirectoryOption) {
        if (isSessionContextLockedNow()) return
        viewModelScope.launch {
            // Entries without a sidecar handle fall back to the option id as their handle.
            enterDirectoryEntry(
                SidecarDirectoryEntry(
                    handle = option.sidecarHandle.ifBlank { option.id },
                    displayName = option.name,
                    selectable = option.isSelectable,
                    expandable = option.isExpandable,
                )
            )
        }
    }

    fun leaveDirectoryLevel() {
        viewModelScope.launch {
            if (isSessionContextLockedNow()) return@launch
            // Level-by-level browsing applies only to the standalone route; other routes leave the
            // stack untouched.
            if (resolveSelectedAgentRoute() != SidecarNewTaskRoute.STANDALONE) return@launch
            _isDirectoryBrowsing.value = true
            try {
                // With one level or none left there is nothing to pop back to.
                if (_directoryBrowserLevels.value.size <= 1) {
                    // At the top level: reload the standalone root instead of popping.
                    _directoryBrowserLevels.value = emptyList()
                    selectedAgent.value?.id?.let { loadStandaloneDirectoryRoot(it, autoSelectDefault = false) }
                } else {
                    // Pop the current level, then republish the new top so the visible listing
                    // matches the stack.
                    _directoryBrowserLevels.value = _directoryBrowserLevels.value.dropLast(1)
                    _directoryBrowserLevels.value.lastOrNull()?.let { publishDirectoryLevel(it) }
                }
            } finally {
                // Runs on success, failure or cancellation, so the browsing flag never stays set.
                _isDirectoryBrowsing.value = false
            }
        }
    }

    fun selectWorkDirectory(option: AssistantWorkDirectoryOption) {
        // The session gets a single-entry list, so the chosen id is always present when it is
        // selected.
        session.replaceDirectories(listOf(SidecarDirectoryOption(option.id, option.name)))
        session.selectDirectory(option.id)
    }

    suspend fun loadWorkspaceSaveLocations() {
        val agent = selectedAgent.value
        if (resolveSelectedAgentRoute(agent) != SidecarNewTaskRoute.PROJECT || agent == null || !agent.canCreateWorkspace) {
            _workspaceSaveLocations.value = emptyList()
            return
        }
        _isLoadingWorkspaceSaveLocations.value = true
        _errorMessage.value = null
        try {
            // Returning here keeps the previous locations, while the finally block still clears
            // the loading flag.
            if (!ensureChatSessionReady()) return
            val level = session.browseWorkspaceSaveLocations(agent.id)
            // Keep entries that can be opened or chosen; for duplicate handles only the first is
            // kept.
            _workspaceSaveLocations.value = level.entries.filter { it.expandable || it.selectable }
                .distinctBy { it.handle }
                .map {
                    AssistantWorkDirectoryOption(
                        it.handle,
                        it.displayName,
                        it.handle,
                        true,
                        false,
                    )
                }
        } catch (e: Exception) {
            _workspaceSaveLocations.value = emptyList()
            _errorMessage.value = userFacingMessage(e)
        } finally {
            _isLoadingWorkspaceSaveLocations.value = false
        }
    }

}
