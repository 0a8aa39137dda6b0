package com.belleria.feature.sidecar.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.belleria.feature.sidecar.control.SidecarControlChannel
import com.belleria.feature.sidecar.domain.AssistantWorkActiveConversationContext
import com.belleria.feature.sidecar.domain.AssistantWorkChatConnectionExitState
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryWorkstationGroup
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.AssistantWorkExecutionProfileReadiness
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarConversationArchiveState
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileCatalog
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileModel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelection
import com.belleria.feature.sidecar.domain.SidecarFollowUpMode
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.domain.SidecarQueuedFollowUp
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry
import com.belleria.feature.sidecar.domain.SidecarWorkstation
import com.belleria.feature.sidecar.domain.SidecarWorkstationOverview
import com.belleria.feature.sidecar.session.SidecarControllerSession
import com.belleria.feature.sidecar.session.SidecarDirectoryOption
import com.belleria.feature.sidecar.session.SidecarModelOption
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The default SavedStateHandle() starts empty and is not restored by any owner, so state written
 * to it is lost with the process unless the handle comes from factory(). The token provider is
 * called on each use, so a token refreshed in the session is picked up.
 */
class AssistantWorkSidecarViewModel(
    private val session: SidecarControllerSession = SidecarControllerSession.shared,
    private val savedStateHandle: SavedStateHandle = SavedStateHandle(),
    private val memberAccessTokenProvider: () -> String? = { session.currentMemberAccessToken() },
) : ViewModel() {

    // These flows are the session's own, not copies, so their values are shared with every other
    // holder of the same session and are not reset when this ViewModel is cleared.
    val workstations: StateFlow<List<SidecarWorkstation>> = session.workstations
    val notice: StateFlow<String> = session.notice
    val syncing: StateFlow<Boolean> = session.syncing
    val bound: StateFlow<Boolean> = session.bound

    // All status flags start false, so the UI shows no syncing, waiting or completed state before
    // the first sync.
    private val _isSyncingDevices = MutableStateFlow(false)
    val isSyncingDevices: StateFlow<Boolean> = _isSyncingDevices.asStateFlow()

    private val _hasCompletedInitialWorkTabSync = MutableStateFlow(false)
    val hasCompletedInitialWorkTabSync: StateFlow<Boolean> = _hasCompletedInitialWorkTabSync.asStateFlow()

    private val _isAwaitingWorkstationPresence = MutableStateFlow(false)
    val isAwaitingWorkstationPresence: StateFlow<Boolean> = _isAwaitingWorkstationPresence.asStateFlow()
    // WhileSubscribed(5_000) keeps the upstream combine alive for 5 seconds after the last
    // collector leaves, so a brief unsubscribe such as a configuration change does not restart it.
    // Collectors see emptyList() until the first combined value.
    val workstationOverviews: StateFlow<List<SidecarWorkstationOverview>> = combine(
        session.workstations,
        session.recentTasks,
    ) { workstations, tasks ->
        AssistantWorkPresentation.workstationOverviews(workstations, tasks)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // Held here rather than in the session, so history starts empty for each new ViewModel
    // instance.
    private val _history = MutableStateFlow<List<AssistantWorkChatHistoryTaskItem>>(emptyList())
    val history: StateFlow<List<AssistantWorkChatHistoryTaskItem>> = _history.asStateFlow()

    // Derived from _history, so it changes only when the history list is replaced. It starts as
    // emptyList() before the first collection.
    val runningTasksForWorkHome: StateFlow<List<AssistantWorkChatHistoryTaskItem>> = _history
        .map { tasks -> tasks.filter { task -> task.isRunning } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val _chatHistoryGroups = MutableStateFlow<List<AssistantWorkChatHistoryWorkstationGroup>>(emptyList())
    val chatHistoryGroups: StateFlow<List<AssistantWorkChatHistoryWorkstationGroup>> = _chatHistoryGroups
        .asStateFlow()

    private val _archivedChatHistoryGroups = MutableStateFlow<List<AssistantWorkChatHistoryWorkstationGroup>>(
        emptyList(),
    )
    val archivedChatHistoryGroups: StateFlow<List<AssistantWorkChatHistoryWorkstationGroup>> =
        _archivedChatHistoryGroups.asStateFlow()

    private val _isChatHistoryLoading = MutableStateFlow(false)
    val isChatHistoryLoading: StateFlow<Boolean> = _isChatHistoryLoading.asStateFlow()

    private val _isOpeningHistoryConversation = MutableStateFlow(false)
    val isOpeningHistoryConversation: StateFlow<Boolean> = _isOpeningHistoryConversation.asStateFlow()

    private val _openingHistoryConversationTitle = MutableStateFlow("")
    val openingHistoryConversationTitle: StateFlow<String> = _openingHistoryConversationTitle.asStateFlow()

    private val _openingHistoryTaskId = MutableStateFlow("")
    val openingHistoryTaskId: StateFlow<String> = _openingHistoryTaskId.asStateFlow()

    private val _activeConversationId = MutableStateFlow("")
    val activeConversationId: StateFlow<String> = _activeConversationId.asStateFlow()

    private val _activeConversationContext = MutableStateFlow(
        AssistantWorkActiveConversationContext(),
    )
    val activeConversationContext: StateFlow<AssistantWorkActiveConversationContext> =
        _activeConversationContext.asStateFlow()
    val selectedWorkstationId: StateFlow<String?> = session.selectedWorkstationId
    val directories: StateFlow<List<SidecarDirectoryOption>> = session.directories
    val models: StateFlow<List<SidecarModelOption>> = session.models
    val selectedDirectoryId: StateFlow<String?> = session.selectedDirectoryId
    val selectedModelId: StateFlow<String?> = session.selectedModelId
    val controlReady: StateFlow<Boolean> = session.controlReady
    val isChatSessionConnecting: StateFlow<Boolean> = session.isChatSessionConnecting
    val lastError: StateFlow<String?> = session.lastError

    // With one extra buffer slot and DROP_OLDEST, tryEmit never fails or suspends, and repeated
    // exit requests before a collector runs collapse into one. With no replay, a request emitted
    // while nobody collects is lost.
    private val _chatSessionExitRequests = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val chatSessionExitRequests: SharedFlow<Unit> = _chatSessionExitRequests.asSharedFlow()
    // The lambdas read session.snapshot() on every call, so the exit state always sees the current
    // chat session start time and device epoch rather than values captured at construction.
    private val chatConnectionExitState = AssistantWorkChatConnectionExitState(
        currentSessionStartMillis = { session.snapshot().chatSessionStartMillis },
        currentDeviceEpoch = { session.snapshot().deviceEpoch },
        requestExitFromChat = {
            _chatSessionExitRequests.tryEmit(Unit)
        },
    )

    private val _selectedAgentId = MutableStateFlow("")
    val selectedAgentId: StateFlow<String> = _selectedAgentId.asStateFlow()
    val selectedAgents: StateFlow<List<SidecarAgentInstance>> = session.agents
    // Null when the selected id is empty or matches no agent. If several agents share an
    // instanceId, the first in list order wins.
    val selectedAgent: StateFlow<SidecarAgentInstance?> = combine(
        selectedAgents,
        selectedAgentId,
    ) { agents, agentId ->
        agents.firstOrNull { agent -> agent.instanceId == agentId }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private val _selectedAgentRoute = MutableStateFlow<SidecarNewTaskRoute?>(null)
    val selectedAgentRoute: StateFlow<SidecarNewTaskRoute?> = _selectedAgentRoute.asStateFlow()

    private val _workDirectories = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    val workDirectories: StateFlow<List<AssistantWorkDirectoryOption>> = _workDirectories.asStateFlow()
    private val _directoryBrowserLevels = MutableStateFlow<List<SidecarDirectoryLevel>>(emptyList())
    val directoryBrowserLevels: StateFlow<List<SidecarDirectoryLevel>> = _directoryBrowserLevels.asStateFlow()
    private val _isDirectoryBrowsing = MutableStateFlow(false)
    val isDirectoryBrowsing: StateFlow<Boolean> = _isDirectoryBrowsing.asStateFlow()
    private val _isLoadingDirectories = MutableStateFlow(false)
    val isLoadingDirectories: StateFlow<Boolean> = _isLoadingDirectories.asStateFlow()

    private val _workspaceSaveLocations = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    val workspaceSaveLocations: StateFlow<List<AssistantWorkDirectoryOption>> =
        _workspaceSaveLocations.asStateFlow()
    private val _isLoadingWorkspaceSaveLocations = MutableStateFlow(false)
    val isLoadingWorkspaceSaveLocations: StateFlow<Boolean> =
        _isLoadingWorkspaceSaveLocations.asStateFlow()
    private val _isDispatching = MutableStateFlow(false)
    val isDispatching: StateFlow<Boolean> = _isDispatching.asStateFlow()
    private val _workstationSyncFailed = MutableStateFlow(false)
    val workstationSyncFailed: StateFlow<Boolean> = _workstationSyncFailed.asStateFlow()
    private val _workstationSyncErrorMessage = MutableStateFlow("")
    val workstationSyncErrorMessage: StateFlow<String> = _workstationSyncErrorMessage.asStateFlow()

    private val _workstationRealtimeErrorMessage = MutableStateFlow("")
    val workstationRealtimeErrorMessage: StateFlow<String> = _workstationRealtimeErrorMessage.asStateFlow()
    private val _noticeMessage = MutableStateFlow("")
    val noticeMessage: StateFlow<String> = _noticeMessage.asStateFlow()
    private val _errorMessage = MutableStateFlow("")
    val errorMessage: StateFlow<String> = _errorMessage.asStateFlow()
    private val _isLoadingExecutionProfile = MutableStateFlow(false)
    val isLoadingExecutionProfile: StateFlow<Boolean> = _isLoadingExecutionProfile.asStateFlow()
    private val _selectedExecutionModel = MutableStateFlow<SidecarExecutionProfileModel?>(null)
    val selectedExecutionModel: StateFlow<SidecarExecutionProfileModel?> = _selectedExecutionModel.asStateFlow()
    private val _selectedReasoningOptionId = MutableStateFlow("")
    val selectedReasoningOptionId: StateFlow<String> = _selectedReasoningOptionId.asStateFlow()
    private val _executionProfileErrorMessage = MutableStateFlow("")
    val executionProfileErrorMessage: StateFlow<String> = _executionProfileErrorMessage.asStateFlow()

    val workOverviewErrorMessage: StateFlow<String> = combine(
        session.lastError,
        _workstationRealtimeErrorMessage,
    ) { lastError, realtimeError ->
        when {
            // A non-blank session error takes priority over the realtime error. A null or blank
            // lastError counts as no error, and the result is "" only when both sources are blank.
            !lastError.isNullOrBlank() -> lastError
            realtimeError.isNotBlank() -> realtimeError
            else -> ""
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), "")

    val workstationSummary: StateFlow<String> = combine(
        session.bound,
        session.workstations,
    ) { isBound, workstations ->
        if (!isBound) {
            // While unbound, the local summary is shown even if the workstation list is non-empty.
            // It is also the initial value, so the first frame matches the unbound case.
            AssistantWorkPresentation.LocalWorkstationSummary
        } else {
            AssistantWorkPresentation.workstationSummary(workstations)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AssistantWorkPresentation.LocalWorkstationSummary)

    // True only when bound and the list is empty. It starts false until the first combined value
    // arrives, so an empty state is not shown before data has loaded.
    val boundButEmpty: StateFlow<Boolean> = combine(
        bound,
        workstations,
    ) { isBound, workstationItems ->
        isBound && workstationItems.isEmpty()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    private val _chatTimeline = MutableStateFlow<List<SidecarTimelineEntry>>(emptyList())
    val chatTimeline: StateFlow<List<SidecarTimelineEntry>> = _chatTimeline.asStateFlow()
    private val _conversationArchiveState = MutableStateFlow(SidecarConversationArchiveState())
    val conversationArchiveState: StateFlow<SidecarConversationArchiveState> =
        _conversationArchiveState.asStateFlow()
    private val _isRestoringConversation = MutableStateFlow(false)
    val isRestoringConversation: StateFlow<Boolean> = _isRestoringConversation.asStateFlow()
    // Task ids are kept in a Set, so the same id is never counted twice while it is being managed.
    private val _managingHistoryTaskIds = MutableStateFlow<Set<String>>(emptySet())
    val managingHistoryTaskIds: StateFlow<Set<String>> = _managingHistoryTaskIds.asStateFlow()
    private val _conversationState = MutableStateFlow(SidecarConversationSnapshotState())
    val conversationState: StateFlow<SidecarConversationSnapshotState> = _conversationState.asStateFlow()
    private val _isLoadingOlderHistory = MutableStateFlow(false)
    val isLoadingOlderHistory: StateFlow<Boolean> = _isLoadingOlderHistory.asStateFlow()
    private val _historyLoadError = MutableStateFlow("")
    val historyLoadError: StateFlow<String> = _historyLoadError.asStateFlow()
    private val _isStoppingTurn = MutableStateFlow(false)
    val isStoppingTurn: StateFlow<Boolean> = _isStoppingTurn.asStateFlow()
    // New follow-ups default to queueing.
    private val _followUpMode = MutableStateFlow(SidecarFollowUpMode.Queue)
    val followUpMode: StateFlow<SidecarFollowUpMode> = _followUpMode.asStateFlow()
    private val _queuedFollowUps = MutableStateFlow<List<SidecarQueuedFollowUp>>(emptyList())
    val queuedFollowUps: StateFlow<List<SidecarQueuedFollowUp>> = _queuedFollowUps.asStateFlow()
    // The queue starts unpaused.
    private val _queuePaused = MutableStateFlow(false)
    val queuePaused: StateFlow<Boolean> = _queuePaused.asStateFlow()
    private val _dispatchingQueuedFollowUpId = MutableStateFlow<String?>(null)
    val dispatchingQueuedFollowUpId: StateFlow<String?> = _dispatchingQueuedFollowUpId.asStateFlow()
    // Interaction ids are kept in a Set, so the same id is never counted twice while it is being
    // submitted.
    private val _submittingInteractionIds = MutableStateFlow<Set<String>>(emptySet())
    val submittingInteractionIds: StateFlow<Set<String>> = _submittingInteractionIds.asStateFlow()
    private val userInputStore = SidecarUserInputForms()
    val userInputForms: StateFlow<Map<String, SidecarUserInputForm>> = userInputStore.forms
    // A null or blank directory or model id counts as not selected. The lock starts false until
    // the first combined value arrives.
    val isSessionContextLocked: StateFlow<Boolean> = combine(
        selectedDirectoryId,
        selectedModelId,
        chatTimeline,
    ) { directoryId, modelId, timeline ->
        AssistantWorkComposerState.isSessionContextLocked(
            hasSelectedDirectory = !directoryId.isNullOrBlank(),
            hasSelectedModel = !modelId.isNullOrBlank(),
            hasServerChatHistory =
                AssistantWorkComposerState.hasServerChatHistoryForSessionControl(timeline),
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = false,
    )
    // Readiness starts BLOCKED, so no turn counts as ready to start before an execution profile
    // has been evaluated.
    private val _turnStartExecutionProfileReadiness =
        MutableStateFlow(AssistantWorkExecutionProfileReadiness.BLOCKED)

    val turnStartExecutionProfileReadiness: StateFlow<AssistantWorkExecutionProfileReadiness> =
        _turnStartExecutionProfileReadiness.asStateFlow()

    private var activeConversationKey: SidecarConversationKey? = null
    private var attachmentCacheChannel: SidecarControlChannel? = null
    private var conversationCreateExecutionProfile: SidecarExecutionProfileSelection? = null
    private var conversationCreateExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    private var conversationRefreshJob: Job? = null
    private var conversationSnapshot: SidecarConversationSnapshotState? = null
    // Generation counters are Long and start at 0.
    private var directoryRefreshGeneration: Long = 0L
    private var directoryRefreshJob: Job? = null
    private var executionProfileRequestGeneration: Long = 0L
    private var executionProfileRequestTarget: ExecutionProfileRequestTarget? = null
    private var isAwaitingAgentReply: Boolean = false
    private var lastDispatchSucceeded: Boolean = false
    private var loadedExecutionProfileTarget: ExecutionProfileRequestTarget? = null
    private var openHistoryTaskGeneration: Long = 0L
    private var openHistoryTaskJob: Job? = null
    private var presenceWaitJob: Job? = null
    private var queuedFollowUpDispatchJob: Job? = null
    private var restoreConversationGeneration: Long = 0L
    private var restoreConversationJob: Job? = null
    private var turnStartExecutionProfile: SidecarExecutionProfileSelection? = null
    private var turnStartExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    private var pendingOutboundUserTexts: List<String> = emptyList()
    private var pendingOutboundUserAnchors: Map<String, Int> = emptyMap()

    private var initialUserMessage: String? = null
    private val attachmentImages: SidecarAttachmentImageCache = SidecarAttachmentImageCache()

    companion object {
        // 30_000 ms is 30 seconds.
        private const val CHAT_SESSION_READY_TIMEOUT_MS = 30_000L
        // Holds the same string as OPTIMISTIC_THINKING_ENTRY_ID, so code outside this class can
        // match the optimistic thinking entry by id. Changing one value without the other breaks
        // that match.
        const val CHAT_THINKING_TIMELINE_ENTRY_ID = "optimistic-thinking"
        private const val OPTIMISTIC_THINKING_ENTRY_ID = "optimistic-thinking"

        // The saved state handle is taken from the creation extras of the owner.
        fun factory(
            memberAccessTokenProvider: () -> String? = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            },
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The factory builds this class whatever modelClass is requested. Because of type
            // erasure, asking for another class fails with ClassCastException only where the
            // result is used, not at this cast. No session is passed, so the instance always uses
            // SidecarControllerSession.shared.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                AssistantWorkSidecarViewModel(
                    savedStateHandle = extras.createSavedStateHandle(),
                    memberAccessTokenProvider = memberAccessTokenProvider,
                ) as T
        }
    }
}
