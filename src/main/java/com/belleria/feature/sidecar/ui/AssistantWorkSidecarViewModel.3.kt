package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkActiveConversationContext
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryCatalogBuilder
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryWorkstationGroup
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.AssistantWorkExecutionProfileReadiness
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarCatalogTaskItem
import com.belleria.feature.sidecar.domain.SidecarConversationArchiveState
import com.belleria.feature.sidecar.domain.SidecarConversationAvailability
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileModel
import com.belleria.feature.sidecar.domain.SidecarFollowUpMode
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.domain.SidecarQueuedFollowUp
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry
import com.belleria.feature.sidecar.domain.SidecarWorkstation
import com.belleria.feature.sidecar.domain.SidecarWorkstationOverview
import com.belleria.feature.sidecar.session.SidecarControllerSession
import com.belleria.feature.sidecar.session.SidecarDirectoryOption
import com.belleria.feature.sidecar.session.SidecarModelOption
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds the sidecar work screen's UI state as StateFlows and backs them with one
 * SidecarControllerSession.
 */
class AssistantWorkSidecarViewModel : ViewModel() {
    private val session: SidecarControllerSession

    val workstations: StateFlow<List<SidecarWorkstation>>
    val notice: StateFlow<String?>
    val syncing: StateFlow<Boolean>
    val bound: StateFlow<Boolean>
    val isSyncingDevices: StateFlow<Boolean>
    val hasCompletedInitialWorkTabSync: StateFlow<Boolean>
    val isAwaitingWorkstationPresence: StateFlow<Boolean>
    val workstationOverviews: StateFlow<List<SidecarWorkstationOverview>>

    private val _history = MutableStateFlow<List<AssistantWorkChatHistoryTaskItem>>(emptyList())
    val history: StateFlow<List<AssistantWorkChatHistoryTaskItem>> = _history

    val runningTasksForWorkHome: StateFlow<List<AssistantWorkChatHistoryTaskItem>>

    val chatHistoryGroups: StateFlow<List<AssistantWorkChatHistoryWorkstationGroup>> = _chatHistoryGroups

    val archivedChatHistoryGroups: StateFlow<List<AssistantWorkChatHistoryWorkstationGroup>> = _archivedChatHistoryGroups

    private val _isChatHistoryLoading = MutableStateFlow(false)
    val isChatHistoryLoading: StateFlow<Boolean> = _isChatHistoryLoading

    val isOpeningHistoryConversation: StateFlow<Boolean>

    val openingHistoryConversationTitle: StateFlow<String>

    val openingHistoryTaskId: StateFlow<String?>

    val activeConversationId: StateFlow<String?>
    val activeConversationContext: StateFlow<AssistantWorkActiveConversationContext?>
    val selectedWorkstationId: StateFlow<String?>
    val directories: StateFlow<List<SidecarDirectoryOption>>
    val models: StateFlow<List<SidecarModelOption>>
    val selectedDirectoryId: StateFlow<String?>
    val selectedModelId: StateFlow<String?>
    val controlReady: StateFlow<Boolean>
    val isChatSessionConnecting: StateFlow<Boolean>
    val lastError: StateFlow<String?>
    val chatSessionExitRequests: SharedFlow<Unit>
    val selectedAgentId: StateFlow<String?>
    val selectedAgents: StateFlow<List<SidecarAgentInstance>>
    val selectedAgent: StateFlow<SidecarAgentInstance?>

    /**
     * Reads the device list and workstations.value at call time, so the groups reflect whatever
     * the session holds right now. An agent id that the task's device no longer lists is passed on
     * as null to decide the open-disabled reason.
     */
    private fun buildGroups(list: List<SidecarCatalogTaskItem>): List<AssistantWorkChatHistoryWorkstationGroup> {
        return AssistantWorkChatHistoryCatalogBuilder.buildGroups(
            devices = session.listDevices(),
            workstations = workstations.value,
            catalogTasks = list,
            displayNameForAgent = ::displayNameForAgent,
            openDisabledReason = { task, backendStatus ->
                SidecarConversationAvailability.openDisabledReason(
                    backendStatus,
                    session.agents(task.deviceId).firstOrNull { it.id == task.key.agentInstanceId }
                )
            }
        )
    }

    /**
     * Asks every device for a fresh catalog, then rebuilds. The loading flag covers only this
     * path, not a direct rebuildChatHistoryCatalog call.
     */
    fun refreshChatHistoryCatalog() {
        viewModelScope.launch {
            _isChatHistoryLoading.value = true
            try {
                session.requestCatalogRefreshForAllDevices()
                // This is a fixed wait, not a wait for replies. The rebuild uses whatever catalogs
                // arrived within 900 ms, and later replies appear only on a later rebuild.
                delay(900L)
                rebuildChatHistoryCatalog()
            } finally {
                _isChatHistoryLoading.value = false
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread. Archive state is refreshed first so both lists
     * are built from the same archive view.
     */
    fun rebuildChatHistoryCatalog() {
        refreshConversationArchiveState()
        val active = buildGroups(session.allCatalogTasks())
        _archivedChatHistoryGroups.value = buildGroups(session.allArchivedCatalogTasks())
        // The active groups are published after the archived ones, and history is then derived
        // from active tasks only. Archived tasks never appear in history.
        _chatHistoryGroups.value = active
        _history.value = AssistantWorkChatHistoryCatalogBuilder.flatTasks(active)
    }

    private val _selectedAgentRoute = MutableStateFlow(SidecarNewTaskRoute.STANDALONE)
    val selectedAgentRoute: StateFlow<SidecarNewTaskRoute> = _selectedAgentRoute

    /**
     * Compares the stored route directly. canLeaveDirectoryLevel goes through
     * resolveSelectedAgentRoute instead.
     */
    fun isProjectRoute(): Boolean = _selectedAgentRoute.value == SidecarNewTaskRoute.PROJECT

    val workDirectories: StateFlow<List<AssistantWorkDirectoryOption>>

    /**
     * The last entry is the level being browsed. The first is the level the browser started from.
     */
    private val _directoryBrowserLevels = MutableStateFlow<List<SidecarDirectoryLevel>>(emptyList())
    val directoryBrowserLevels: StateFlow<List<SidecarDirectoryLevel>> = _directoryBrowserLevels

    val isDirectoryBrowsing: StateFlow<Boolean>
    val isLoadingDirectories: StateFlow<Boolean>
    val workspaceSaveLocations: StateFlow<List<AssistantWorkDirectoryOption>>
    val isLoadingWorkspaceSaveLocations: StateFlow<Boolean>
    val isDispatching: StateFlow<Boolean>

    // Only standalone routes can step back up to a parent directory level.
    val canLeaveDirectoryLevel: Boolean
        get() = resolveSelectedAgentRoute() == SidecarNewTaskRoute.STANDALONE &&
            _directoryBrowserLevels.value.size > 1

    val workstationSyncFailed: StateFlow<Boolean>
    val workstationSyncErrorMessage: StateFlow<String?>
    val workstationRealtimeErrorMessage: StateFlow<String?>
    val noticeMessage: StateFlow<String?>
    val errorMessage: StateFlow<String?>

    val isLoadingExecutionProfile: StateFlow<Boolean>

    val selectedExecutionModel: StateFlow<SidecarExecutionProfileModel>

    val selectedReasoningOptionId: StateFlow<String?>

    val executionProfileErrorMessage: StateFlow<String?>

    val turnStartExecutionProfileReadiness: StateFlow<AssistantWorkExecutionProfileReadiness>

    val workstationSummary: StateFlow<String>

    val boundButEmpty: StateFlow<Boolean>

    fun isBound(): Boolean = session.isBound()

    val workOverviewErrorMessage: StateFlow<String>

    val chatTimeline: StateFlow<List<SidecarTimelineEntry>>
    val conversationArchiveState: StateFlow<SidecarConversationArchiveState>
    val isRestoringConversation: StateFlow<Boolean>
    val managingHistoryTaskIds: StateFlow<Set<String>>
    val conversationState: StateFlow<SidecarConversationSnapshotState>
    val isLoadingOlderHistory: StateFlow<Boolean>
    val historyLoadError: StateFlow<String?>
    val isStoppingTurn: StateFlow<Boolean>
    val followUpMode: StateFlow<SidecarFollowUpMode>
    val queuedFollowUps: StateFlow<List<SidecarQueuedFollowUp>>
    val queuePaused: StateFlow<Boolean>
    val dispatchingQueuedFollowUpId: StateFlow<String?>
    val submittingInteractionIds: StateFlow<Set<String>>

    val userInputForms: StateFlow<Map<String, SidecarUserInputForm>>

    val isSessionContextLocked: StateFlow<Boolean>
}
