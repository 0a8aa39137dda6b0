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
import com.belleria.feature.sidecar.domain.SidecarWorkstationOrdering
import com.belleria.feature.sidecar.domain.SidecarWorkstationPresentationMapper
import kotlinx.coroutines.launch
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryCatalogBuilder
import com.belleria.feature.sidecar.domain.SidecarCatalogTaskItem
import com.belleria.feature.sidecar.domain.SidecarConversationAvailability
import kotlinx.coroutines.delay
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryAction
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationLifecycleKind
import com.belleria.feature.sidecar.domain.managementActions
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cn.belleria.agentsidecar.protocol.v1.InputResourceEntry
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import com.belleria.feature.sidecar.domain.SidecarInputResource
import com.belleria.feature.sidecar.domain.SidecarInputResourceLevel
import com.belleria.feature.sidecar.domain.AssistantWorkChatDispatchInput
import com.belleria.feature.sidecar.domain.AssistantWorkChatDispatchPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkConversationContextPolicy
import com.belleria.feature.sidecar.domain.SidecarAttachmentKind
import com.belleria.feature.sidecar.domain.SidecarOutboundImage
import com.belleria.feature.sidecar.domain.SidecarOutboundImagePolicy
import com.belleria.feature.sidecar.domain.SidecarSupportedFileType
import kotlinx.coroutines.flow.first
import java.util.UUID
import com.belleria.feature.sidecar.domain.SidecarDirectoryEntry
import com.belleria.feature.sidecar.domain.AssistantWorkChatTimelineDisplayPolicy
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelectionPolicy
import com.belleria.feature.sidecar.domain.SidecarWorkspaceCreationPolicy
import com.belleria.feature.sidecar.domain.SidecarInteractionKind
import com.belleria.feature.sidecar.domain.SidecarInteractionResponse
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.domain.SidecarMcpAction
import com.belleria.feature.sidecar.session.SidecarInstallationRecoveryPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryNavigationPolicy
import com.belleria.feature.sidecar.session.SidecarChatSessionActivationPolicy
import com.belleria.feature.sidecar.session.shouldBindSidecarAccount
import com.belleria.feature.sidecar.domain.AssistantWorkChatChromeDisplay
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileScope
import com.belleria.feature.sidecar.domain.AssistantWorkChatDirectoryRefreshPolicy
import com.belleria.feature.sidecar.platform.PlatformRequestException
import com.belleria.feature.sidecar.domain.SidecarCapabilityGate
import com.belleria.feature.sidecar.domain.SidecarCapabilityItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import com.belleria.feature.sidecar.domain.SidecarConversationCreationPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkExecutionProfileContextPolicy
import kotlin.math.min

/**
 * Holds the sidecar work screen's UI state as StateFlows and backs them with one
 * SidecarControllerSession.
 *
 * The default SavedStateHandle() starts empty and is not restored by any owner, so state written
 * to it is lost with the process unless the handle comes from factory(). The token provider is
 * called on each use, so a token refreshed in the session is picked up.
 */
class AssistantWorkSidecarViewModel(
    private val session: SidecarControllerSession = SidecarControllerSession.shared,
    private val savedStateHandle: SavedStateHandle = SavedStateHandle(),
    private val memberAccessTokenProvider: () -> String? = { session.currentMemberAccessToken() },
    initialUserMessage: String? = null,
) : ViewModel() {
    companion object {
        /**
         * Wait limit for the first snapshot request when a history conversation is opened in
         * completeOpenHistoryTask, in milliseconds.
         */
        private const val CHAT_SESSION_READY_TIMEOUT_MS = 30_000L

        /**
         * Public id of the placeholder reasoning entry that rebuildChatMessages appends while a
         * reply is awaited. It has the same value as the private OPTIMISTIC_THINKING_ID, so UI
         * code can recognise that entry by id.
         */
        const val CHAT_THINKING_TIMELINE_ENTRY_ID = "optimistic-thinking"

        private const val OPTIMISTIC_THINKING_ENTRY_ID = "optimistic-thinking"
        /**
         * Capability name that stopCurrentTurn requires on a known selected agent before it sends
         * an interrupt.
         */
        private const val TURN_INTERRUPT_CAPABILITY = "turn.interrupt.v1"
        /**
         * Notice that syncForWorkTabOnce shows when the session is bound but the account has no
         * workstations after a refresh.
         */
        private const val NO_AUTHORIZED_WORKSTATION_NOTICE =
            "当前账号下暂无已授权 Sidecar，请在电脑执行 agent-sidecar login"
        private const val OPTIMISTIC_THINKING_ID = "optimistic-thinking"

        // The saved state handle is taken from the creation extras of the owner.
        fun factory(
            memberAccessTokenProvider: () -> String? = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            },
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // modelClass is not consulted: every request builds this view model with the session
            // default and the handle taken from the extras, so the unchecked cast is only correct
            // when this view model type is requested.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                AssistantWorkSidecarViewModel(
                    savedStateHandle = extras.createSavedStateHandle(),
                    memberAccessTokenProvider = memberAccessTokenProvider,
                ) as T
        }
    }

    // These flows pass the session's values through unchanged, so every view model built on the
    // same session sees the same workstation list, notice, syncing and bound state.
    val workstations: StateFlow<List<SidecarWorkstation>> = session.workstations

    val notice: StateFlow<String?> = session.notice
    val syncing: StateFlow<Boolean> = session.syncing
    val bound: StateFlow<Boolean> = session.bound

    // Set true at the start of syncForWorkTabInternal and false in its finally block. While true,
    // beginWorkstationPresenceWaitIfNeeded does nothing, because the sync starts the presence wait
    // itself when it finishes.
    private val _isSyncingDevices = MutableStateFlow(false)

    val isSyncingDevices: StateFlow<Boolean> = _isSyncingDevices.asStateFlow()
    // Becomes true after the first work-tab sync ends, whether it succeeded or failed, and is
    // never reset. Before it is true, device updates do not start a presence wait.
    private val _hasCompletedInitialWorkTabSync = MutableStateFlow(false)
    val hasCompletedInitialWorkTabSync: StateFlow<Boolean> = _hasCompletedInitialWorkTabSync.asStateFlow()
    // True while the session is bound and has workstations but none is online, and the
    // presence-wait job is still polling. Any online workstation or the end of polling clears it.
    private val _isAwaitingWorkstationPresence = MutableStateFlow(false)
    val isAwaitingWorkstationPresence: StateFlow<Boolean> = _isAwaitingWorkstationPresence.asStateFlow()

    /**
     * 按工作站组装 [SidecarWorkstationOverview]，在线优先排序。
     */
    val workstationOverviews: StateFlow<List<SidecarWorkstationOverview>> =
        combine(
            workstations,
            syncing,
            session.agentsRevision,
        ) { ws, isSyncing, _ ->
            SidecarWorkstationOrdering.onlineFirst(
                ws.map { w -> SidecarWorkstationPresentationMapper.buildOverview(
                    workstation = w,
                    agents = session.agents(w.id),
                    isSyncing = isSyncing,
                    agentBaselineReceived = session.hasCompleteAgentBaseline(w.id),
                ) },
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList(),
        )

    // Flat task list taken from the active, non-archived catalog groups. rebuildChatHistoryCatalog
    // replaces it wholesale each time.
    private val _history = MutableStateFlow<List<AssistantWorkChatHistoryTaskItem>>(emptyList())

    val history: StateFlow<List<AssistantWorkChatHistoryTaskItem>> = _history.asStateFlow()

    // Derived from _history. Under WhileSubscribed(5_000) the filter keeps running for five
    // seconds after the last collector leaves, and the value stays empty until something
    // subscribes.
    val runningTasksForWorkHome: StateFlow<List<AssistantWorkChatHistoryTaskItem>> = _history
        .map { tasks -> tasks.filter { task -> task.isRunning } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // Active, non-archived history grouped by workstation. It is rebuilt together with the
    // archived groups and _history.
    private val _chatHistoryGroups = MutableStateFlow<List<AssistantWorkChatHistoryWorkstationGroup>>(emptyList())

    val chatHistoryGroups: StateFlow<List<AssistantWorkChatHistoryWorkstationGroup>> = _chatHistoryGroups
        .asStateFlow()

    // Archived conversations grouped the same way, built from session.allArchivedCatalogTasks().
    private val _archivedChatHistoryGroups = MutableStateFlow<List<AssistantWorkChatHistoryWorkstationGroup>>(
        emptyList(),
    )

    val archivedChatHistoryGroups: StateFlow<List<AssistantWorkChatHistoryWorkstationGroup>> =
        _archivedChatHistoryGroups.asStateFlow()

    // Only refreshChatHistoryCatalog sets this flag. Rebuilds triggered by the session's catalog
    // handler leave it untouched.
    private val _isChatHistoryLoading = MutableStateFlow(false)
    val isChatHistoryLoading: StateFlow<Boolean> = _isChatHistoryLoading.asStateFlow()
    // True from prepareOpenHistoryTask until the newest open job finishes. It also counts toward
    // the session-context lock, so directory and agent changes are refused while a history
    // conversation opens.
    internal val _isOpeningHistoryConversation = MutableStateFlow(false)
    val isOpeningHistoryConversation: StateFlow<Boolean> = _isOpeningHistoryConversation.asStateFlow()
    // Title of the history item being opened. It is cleared together with the opening flag, and
    // only by the latest open request.
    internal val _openingHistoryConversationTitle = MutableStateFlow<String?>(null)
    val openingHistoryConversationTitle: StateFlow<String?> = _openingHistoryConversationTitle.asStateFlow()
    // Id of the history task being opened, so the list can mark the row in progress.
    internal val _openingHistoryTaskId = MutableStateFlow<String?>(null)
    val openingHistoryTaskId: StateFlow<String?> = _openingHistoryTaskId.asStateFlow()
    // Trimmed conversation id of the active key. A blank id is published as null, so "  " and ""
    // both read as no conversation.
    private val _activeConversationId = MutableStateFlow<String?>(null)
    val activeConversationId: StateFlow<String?> = _activeConversationId.asStateFlow()

    // Route and directory that the active conversation was created or opened with.
    // setActiveConversation clears it whenever its key no longer matches the active key.
    private val _activeConversationContext = MutableStateFlow<AssistantWorkActiveConversationContext?>(null)

    val activeConversationContext: StateFlow<AssistantWorkActiveConversationContext?> =
        _activeConversationContext.asStateFlow()

    // Selection and readiness values owned by the session and only mirrored here. Writes go
    // through session methods such as selectDirectory, selectModel and openWorkstation.
    val selectedWorkstationId: StateFlow<String?> = session.selectedWorkstationId
    val directories: StateFlow<List<SidecarDirectoryOption>> = session.directories
    val models: StateFlow<List<SidecarModelOption>> = session.models
    val selectedDirectoryId: StateFlow<String?> = session.selectedDirectoryId
    val selectedModelId: StateFlow<String?> = session.selectedModelId
    val controlReady: StateFlow<Boolean> = session.controlReady
    val isChatSessionConnecting: StateFlow<Boolean> = session.isChatSessionConnecting
    // lastError is also collected in init, so a non-blank value updates the realtime error and can
    // drop the active conversation.
    val lastError: StateFlow<String?> = session.lastError

    // One buffered slot with DROP_OLDEST means tryEmit never suspends, and several requests made
    // before a collector runs collapse into one pending signal.
    private val _chatSessionExitRequests = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val chatSessionExitRequests: SharedFlow<Unit> = _chatSessionExitRequests.asSharedFlow()

    // Records, through begin(), whether the workstation and agent were reachable when a chat
    // connection was started, via beginChatConnectionExitTracking.
    internal val chatConnectionExitState = AssistantWorkChatConnectionExitState()

    // The id can name an agent missing from selectedAgents, for example right after
    // openWorkstation with an agent id. In that case selectedAgent reads null until the agent list
    // catches up.
    private val _selectedAgentId = MutableStateFlow<String?>(null)
    val selectedAgentId: StateFlow<String?> = _selectedAgentId.asStateFlow()
    // The workstation list value is ignored. It only acts as a trigger, along with the selected id
    // and agentsRevision, for re-reading agents from the session. The list is sorted with agents
    // that can create tasks first, then by display name.
    val selectedAgents: StateFlow<List<SidecarAgentInstance>> =
        combine(
            workstations,
            selectedWorkstationId,
            session.agentsRevision,
        ) { _, workstationId, _ -> agentsForWorkstation(workstationId) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = emptyList(),
            )

    // Null when no agent in selectedAgents has the selected id, so callers of selectedAgent.value
    // must handle a missing agent.
    val selectedAgent: StateFlow<SidecarAgentInstance?> = combine(
        selectedAgents,
        selectedAgentId,
    ) { agents, agentId ->
        agents.firstOrNull { agent -> agent.id == agentId }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // Cached new-task route of the selected agent. resolveSelectedAgentRoute passes it to the
    // navigation policy as cachedRoute and writes back any non-null result.
    private val _selectedAgentRoute = MutableStateFlow<SidecarNewTaskRoute?>(null)
    val selectedAgentRoute: StateFlow<SidecarNewTaskRoute?> = _selectedAgentRoute.asStateFlow()
    // Directory options shown in the picker. publishWorkDirectories removes duplicates by id and
    // mirrors the same list into session.directories.
    private val _workDirectories = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    val workDirectories: StateFlow<List<AssistantWorkDirectoryOption>> = _workDirectories.asStateFlow()
    // Stack of browsed directory levels for the standalone route, with the root first. It is empty
    // for the project route.
    private val _directoryBrowserLevels = MutableStateFlow<List<SidecarDirectoryLevel>>(emptyList())
    val directoryBrowserLevels: StateFlow<List<SidecarDirectoryLevel>> = _directoryBrowserLevels.asStateFlow()
    // True while enterDirectoryEntry or leaveDirectoryLevel is fetching or popping a level.
    private val _isDirectoryBrowsing = MutableStateFlow(false)
    val isDirectoryBrowsing: StateFlow<Boolean> = _isDirectoryBrowsing.asStateFlow()
    // Spinner flag for directory and workspace loads. Only the current refresh generation clears
    // it, apart from invalidateDirectoryRefreshRequests.
    private val _isLoadingDirectories = MutableStateFlow(false)
    val isLoadingDirectories: StateFlow<Boolean> = _isLoadingDirectories.asStateFlow()
    // Parent locations in which a new project workspace may be created. They are loaded only for
    // the project route when the agent can create workspaces.
    private val _workspaceSaveLocations = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())

    val workspaceSaveLocations: StateFlow<List<AssistantWorkDirectoryOption>> =
        _workspaceSaveLocations.asStateFlow()

    private val _isLoadingWorkspaceSaveLocations = MutableStateFlow(false)

    val isLoadingWorkspaceSaveLocations: StateFlow<Boolean> =
        _isLoadingWorkspaceSaveLocations.asStateFlow()

    // True while a dispatch job or a queued follow-up job runs. validateDispatch rejects new sends
    // while it is set, and dispatchAndAwait suspends until it turns false.
    private val _isDispatching = MutableStateFlow(false)
    val isDispatching: StateFlow<Boolean> = _isDispatching.asStateFlow()
    // Set when the work-tab sync fails after its one recovery attempt, together with
    // _workstationSyncErrorMessage.
    private val _workstationSyncFailed = MutableStateFlow(false)
    val workstationSyncFailed: StateFlow<Boolean> = _workstationSyncFailed.asStateFlow()
    private val _workstationSyncErrorMessage = MutableStateFlow<String?>(null)
    val workstationSyncErrorMessage: StateFlow<String?> = _workstationSyncErrorMessage.asStateFlow()
    // Realtime error shown only when the account is bound, has workstations and none is online.
    // See applyRealtimeErrorFromSession.
    private val _workstationRealtimeErrorMessage = MutableStateFlow<String?>(null)
    val workstationRealtimeErrorMessage: StateFlow<String?> = _workstationRealtimeErrorMessage.asStateFlow()
    private val _noticeMessage = MutableStateFlow<String?>(null)
    val noticeMessage: StateFlow<String?> = _noticeMessage.asStateFlow()
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()
    private val _isLoadingExecutionProfile = MutableStateFlow(false)
    val isLoadingExecutionProfile: StateFlow<Boolean> = _isLoadingExecutionProfile.asStateFlow()
    // Model entry from the current catalog that matches the current selection. It is null while a
    // profile loads or when the selection names no model in the catalog.
    private val _selectedExecutionModel = MutableStateFlow<SidecarExecutionProfileModel?>(null)
    val selectedExecutionModel: StateFlow<SidecarExecutionProfileModel?> = _selectedExecutionModel.asStateFlow()
    // An empty string means no reasoning option is selected. Every profile reset and every new
    // profile request sets it back to "".
    private val _selectedReasoningOptionId = MutableStateFlow("")
    val selectedReasoningOptionId: StateFlow<String> = _selectedReasoningOptionId.asStateFlow()
    // A non-null value blocks model and reasoning edits. ensureTurnStartExecutionProfileReady
    // throws it as the send error.
    private val _executionProfileErrorMessage = MutableStateFlow<String?>(null)
    val executionProfileErrorMessage: StateFlow<String?> = _executionProfileErrorMessage.asStateFlow()

    // The session's lastError takes priority over the realtime error. For example, lastError "x"
    // with realtime "y" gives "x", and both blank give "".
    val workOverviewErrorMessage: StateFlow<String> = combine(
        session.lastError,
        _workstationRealtimeErrorMessage,
    ) { lastError, realtimeError ->
        when {
            !lastError.isNullOrBlank() -> lastError
            !realtimeError.isNullOrBlank() -> realtimeError
            else -> ""
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), "")

    // An unbound session always shows the local summary, whatever workstations the session still
    // lists.
    val workstationSummary: StateFlow<String> = combine(
        session.bound,
        session.workstations,
    ) { isBound, workstations ->
        if (!isBound) {
            AssistantWorkPresentation.LocalWorkstationSummary
        } else {
            AssistantWorkPresentation.workstationSummary(workstations)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AssistantWorkPresentation.LocalWorkstationSummary)

    // True only when the account is bound and the workstation list is empty, so the screen can
    // show an empty state distinct from "not signed in".
    val boundButEmpty: StateFlow<Boolean> = combine(
        bound,
        workstations,
    ) { isBound, workstationItems ->
        isBound && workstationItems.isEmpty()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    // Only rebuildChatMessages writes the displayed timeline, apart from the clear in
    // resetConversationFollowUpState. Its emptiness feeds the session-context lock.
    private val _chatTimeline = MutableStateFlow<List<SidecarTimelineEntry>>(emptyList())
    val chatTimeline: StateFlow<List<SidecarTimelineEntry>> = _chatTimeline.asStateFlow()
    // Archive state of the active conversation, read from the session by
    // refreshConversationArchiveState. It is null when there is no active conversation.
    private val _conversationArchiveState = MutableStateFlow<SidecarConversationArchiveState?>(null)

    val conversationArchiveState: StateFlow<SidecarConversationArchiveState?> =
        _conversationArchiveState.asStateFlow()

    // True while unarchiveConversation waits for confirmation. Only the restore that still matches
    // the current generation, conversation and workstation clears it.
    private val _isRestoringConversation = MutableStateFlow(false)
    val isRestoringConversation: StateFlow<Boolean> = _isRestoringConversation.asStateFlow()

    // Ids of history tasks with a management call in flight. manageHistoryConversation returns
    // false immediately for an id already in the set.
    private val _managingHistoryTaskIds = MutableStateFlow<Set<String>>(emptySet())

    val managingHistoryTaskIds: StateFlow<Set<String>> = _managingHistoryTaskIds.asStateFlow()
    // Public mirror of conversationSnapshot. Both are set together in
    // applyConversationSnapshotUpdate and cleared together in resetConversationFollowUpState.
    private val _conversationState = MutableStateFlow<SidecarConversationSnapshotState?>(null)
    val conversationState: StateFlow<SidecarConversationSnapshotState?> = _conversationState.asStateFlow()
    private val _isLoadingOlderHistory = MutableStateFlow(false)
    val isLoadingOlderHistory: StateFlow<Boolean> = _isLoadingOlderHistory.asStateFlow()
    private val _historyLoadError = MutableStateFlow<String?>(null)
    val historyLoadError: StateFlow<String?> = _historyLoadError.asStateFlow()
    // Set when an interrupt is sent. It is cleared when a snapshot for the active conversation
    // shows no running turn, or when the interrupt call fails. While set, new messages are queued
    // instead of steering.
    private val _isStoppingTurn = MutableStateFlow(false)
    val isStoppingTurn: StateFlow<Boolean> = _isStoppingTurn.asStateFlow()

    // Starts as QUEUE and is reset to QUEUE whenever follow-up state is reset, so steering has to
    // be chosen again for each conversation.
    private val _followUpMode = MutableStateFlow(SidecarFollowUpMode.QUEUE)

    val followUpMode: StateFlow<SidecarFollowUpMode> = _followUpMode.asStateFlow()
    // First in, first out. maybeDispatchQueuedFollowUp sends only the first item and removes it
    // after the control call succeeds.
    private val _queuedFollowUps = MutableStateFlow<List<SidecarQueuedFollowUp>>(emptyList())
    val queuedFollowUps: StateFlow<List<SidecarQueuedFollowUp>> = _queuedFollowUps.asStateFlow()

    // Set when the conversation is archived or a queued send fails. It is cleared by
    // resumeQueuedFollowUps or when the queue becomes empty. While paused, nothing is sent
    // automatically.
    private val _queuePaused = MutableStateFlow(false)

    val queuePaused: StateFlow<Boolean> = _queuePaused.asStateFlow()
    // Id of the queued item being sent. removeQueuedFollowUp refuses to remove it.
    private val _dispatchingQueuedFollowUpId = MutableStateFlow<String?>(null)
    val dispatchingQueuedFollowUpId: StateFlow<String?> = _dispatchingQueuedFollowUpId.asStateFlow()

    // Interaction ids whose non-form response is in flight. Duplicate taps on the same interaction
    // are ignored while the id is present.
    private val _submittingInteractionIds = MutableStateFlow<Set<String>>(emptySet())

    val submittingInteractionIds: StateFlow<Set<String>> = _submittingInteractionIds.asStateFlow()
    // Form drafts are stored through the handle, keyed by a scope built from workstation id and
    // conversation key plus the interaction. See userInputScope and userInputKey.
    private val userInputStore = SidecarUserInputForms(savedStateHandle)
    val userInputForms: StateFlow<Map<String, SidecarUserInputForm>> = userInputStore.forms

    // Locked once a conversation id exists, the timeline has content or history is opening. The
    // lock starts false until the first combined value arrives.
    val isSessionContextLocked: StateFlow<Boolean> = combine(
        activeConversationId,
        chatTimeline,
        isOpeningHistoryConversation,
    ) { conversationId, timeline, isOpeningHistory ->
        AssistantWorkChatChromeDisplay.isSessionContextLocked(
            conversationId = conversationId,
            hasTimelineContent = timeline.isNotEmpty(),
            isOpeningHistory = isOpeningHistory,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = false,
    )

    // Readiness starts LOADING, so no turn counts as ready to start before an execution profile
    // has been evaluated.
    private val _turnStartExecutionProfileReadiness =
        MutableStateFlow(AssistantWorkExecutionProfileReadiness.LOADING)

    // Readiness of the execution profile that a new turn in the active conversation needs.
    // validateDispatch passes it to the dispatch policy.
    val turnStartExecutionProfileReadiness: StateFlow<AssistantWorkExecutionProfileReadiness> =
        _turnStartExecutionProfileReadiness.asStateFlow()

    // Source of truth for the active conversation. Flows such as _activeConversationId are derived
    // from it in setActiveConversation, and every async path compares against it to detect a
    // switch.
    internal var activeConversationKey: SidecarConversationKey? = null
    // Channel the attachment cache was filled through, compared by identity. When
    // session.controlChannel() returns a different instance, the cache is cleared.
    private var attachmentCacheChannel: SidecarControlChannel? = null
    // Selection and catalog used when creating a conversation. They apply only while
    // activeConversationKey is null.
    private var conversationCreateExecutionProfile: SidecarExecutionProfileSelection? = null
    private var conversationCreateExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    // Job that polls for a snapshot after a send. Starting a new one or resetting follow-up state
    // cancels the previous job.
    private var conversationRefreshJob: Job? = null
    // Latest snapshot accepted for the active key. Sends, steering and interaction answers take
    // their source state token from it.
    internal var conversationSnapshot: SidecarConversationSnapshotState? = null

    // Incremented for each directory refresh and for each invalidation. A result may be applied
    // only while its captured value still equals this field.
    private var directoryRefreshGeneration: Long = 0L

    private var directoryRefreshJob: Job? = null
    // Incremented by every execution profile request and reset, so responses from earlier requests
    // fail isCurrentExecutionProfileRequest.
    private var executionProfileRequestGeneration: Long = 0L
    // Target of the in-flight execution profile request, or null when none is running. Equality
    // with the captured target is part of the staleness check.
    private var executionProfileRequestTarget: ExecutionProfileRequestTarget? = null
    // Whether the UI should show an agent-working state after the latest user message. It drives
    // the optimistic thinking entry and the reasoning suppression in rebuildChatMessages.
    internal var isAwaitingAgentReply: Boolean = false
    // Set true when a dispatch passes validation and false if its job fails. dispatchAndAwait
    // reads it once _isDispatching returns to false.
    private var lastDispatchSucceeded: Boolean = false
    // Target whose catalog is currently loaded. It lets beginExecutionProfileRequest skip a repeat
    // load, and turnStartExecutionProfileAllowsDispatch confirm that the loaded catalog fits the
    // conversation.
    private var loadedExecutionProfileTarget: ExecutionProfileRequestTarget? = null
    // Incremented for each history open. Async steps and the finally block act only while their
    // captured value is still the newest.
    internal var openHistoryTaskGeneration: Long = 0L
    private var openHistoryTaskJob: Job? = null
    private var presenceWaitJob: Job? = null
    private var queuedFollowUpDispatchJob: Job? = null
    // Incremented by setActiveConversation and by each unarchive attempt, so a running restore
    // stops updating the UI once the conversation changes.
    internal var restoreConversationGeneration: Long = 0L
    private var restoreConversationJob: Job? = null
    private var turnStartExecutionProfile: SidecarExecutionProfileSelection? = null
    private var turnStartExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    // Texts sent optimistically but not yet seen in a snapshot. The same text can appear more than
    // once.
    private var pendingOutboundUserTexts: MutableList<String> = mutableListOf()
    // Timeline length at the moment each text was sent, keyed by text, so duplicates share the
    // newest anchor. For example, "hi" sent with 12 entries gets anchor 12, and only a UserMessage
    // "hi" at index 12 or later acknowledges it.
    private var pendingOutboundUserAnchors: MutableMap<String, Int> = mutableMapOf()
    // Shown as a local-only user bubble, id "local-initial", while the snapshot timeline is empty.
    // It is cleared by resetConversationFollowUpState.
    private var initialUserMessage: String? = initialUserMessage
    // Attachment payloads cached per workstation, conversation, activity and resource.
    // attachmentCacheKey clears the whole cache when the control channel instance changes.
    private val attachmentImages: SidecarAttachmentImageCache = SidecarAttachmentImageCache(viewModelScope)

    init {
        // Drops the active conversation and all follow-up state when the session goes from bound
        // to unbound.
        viewModelScope.launch {
            // Tracks the previous bound state, starting from the current value.
            var wasBound = session.bound.value
            // A StateFlow delivers its current value first. That first emission equals wasBound
            // and changes nothing, so only later transitions act.
            session.bound.collect { isBound ->
                if (wasBound && !isBound) {
                    setActiveConversation(null)
                    resetConversationFollowUpState()
                }
                wasBound = isBound
            }
        }
        // Fires whenever the workstation list or the agent revision changes. Both values are
        // discarded because the steps below read current state from the session.
        viewModelScope.launch {
            combine(session.workstations, session.agentsRevision) { _, _ -> Unit }
                .collect {
                    // The agent selection is reconciled before the devices are applied, so the
                    // device state sees the confirmed agent.
                    reconcileSelectedAgent(agentsForWorkstation(selectedWorkstationId.value))
                    applyDevicesFromSession()
                }
        }
        viewModelScope.launch {
            // A non-blank error refreshes the realtime error message. Blank and null errors are
            // ignored here.
            session.lastError.collect { error ->
                error?.takeIf { it.isNotBlank() }?.let { message ->
                    applyRealtimeErrorFromSession()
                    // An error containing this marker text also drops the active conversation and
                    // its follow-up state, the same as losing the binding above.
                    if (message.indexOf("未绑定") >= 0) {
                        setActiveConversation(null)
                        resetConversationFollowUpState()
                    }
                }
            }
        }
        // Keeps the agent selection valid as the agent list changes. The current id is kept if it
        // is still selectable. Otherwise the first selectable agent is picked.
        viewModelScope.launch {
            // The connecting flag is passed along so the selection policy knows whether a chat
            // session is still being established when the agent list changes.
            combine(selectedAgents, isChatSessionConnecting) { agents, connecting ->
                agents to connecting
            }.collect { (agents, connecting) ->
                reconcileSelectedAgent(agents, connecting)
            }
        }
        // The session calls this handler when catalogs change. The rebuild runs in a new coroutine
        // on viewModelScope, not inside the session's callback.
        session.setCatalogUpdateHandler {
            viewModelScope.launch { rebuildChatHistoryCatalog() }
        }
    }

    // Groups catalog tasks by workstation. A task's unavailable reason is computed from its
    // backend status and the agent with the task's agent id on the task's device, or null when
    // that agent is not known.
    private fun buildGroups(list: List<SidecarCatalogTaskItem>): List<AssistantWorkChatHistoryWorkstationGroup> {
        return AssistantWorkChatHistoryCatalogBuilder.buildGroups(
            devices = session.listDevices(),
            workstations = workstations.value,
            tasks = list,
            agentNameResolver = ::displayNameForAgent,
            unavailableReasonResolver = { task: SidecarCatalogTaskItem, backendStatus: Boolean ->
                SidecarConversationAvailability.openDisabledReason(
                    backendStatus,
                    session.agents(task.deviceId).firstOrNull { it.id == task.key.agentInstanceId }
                )
            }
        )
    }

    // Asks every device to refresh its catalog, waits a fixed 900 ms and then rebuilds from
    // whatever has arrived. Catalogs that arrive later are rebuilt through the session's catalog
    // update handler.
    fun refreshChatHistoryCatalog() {
        viewModelScope.launch {
            _isChatHistoryLoading.value = true
            try {
                session.requestCatalogRefreshForAllDevices()
                delay(900L)
                rebuildChatHistoryCatalog()
            } finally {
                // Cleared in finally, so the spinner also stops when the coroutine is cancelled or
                // the refresh request throws.
                _isChatHistoryLoading.value = false
            }
        }
    }

    // The archive state is refreshed first, so a conversation unarchived through the catalog
    // updates before the lists. Archived groups are published before the active groups and the
    // flat history.
    fun rebuildChatHistoryCatalog() {
        refreshConversationArchiveState()
        val active = buildGroups(session.allCatalogTasks())
        _archivedChatHistoryGroups.value = buildGroups(session.allArchivedCatalogTasks())
        _chatHistoryGroups.value = active
        _history.value = AssistantWorkChatHistoryCatalogBuilder.flatTasks(active)
    }

    // Reads only the cached route. Unlike resolveSelectedAgentRoute, it does not consult the
    // agent.
    fun isProjectRoute(): Boolean = _selectedAgentRoute.value == SidecarNewTaskRoute.PROJECT

    // Only standalone routes can step back up to a parent directory level.
    val canLeaveDirectoryLevel: Boolean
        get() = resolveSelectedAgentRoute() == SidecarNewTaskRoute.STANDALONE &&
            _directoryBrowserLevels.value.size > 1

    // Asks the session directly instead of reading the bound flow's value.
    fun isBound(): Boolean = session.isBound()

    // Runs in two phases. prepareOpenHistoryTask updates the selection synchronously and returns
    // false for unavailable items; completeOpenHistoryTask then does the async device and snapshot
    // work.
    fun openHistoryTask(item: AssistantWorkChatHistoryTaskItem) {
        if (!prepareOpenHistoryTask(item)) return
        // The previous open job is cancelled before the generation is incremented, so its finally
        // block sees a newer generation and leaves the opening flags alone.
        openHistoryTaskJob?.cancel()
        val generation = ++openHistoryTaskGeneration
        openHistoryTaskJob = viewModelScope.launch {
            try {
                completeOpenHistoryTask(item, generation)
            } catch (error: CancellationException) {
                // Cancellation is rethrown so a cancelled open ends as cancelled instead of being
                // reported as an error.
                throw error
            } catch (error: Exception) {
                // Only the latest open request may report its failure.
                if (generation == openHistoryTaskGeneration) {
                    _errorMessage.value = userFacingMessage(error)
                }
            } finally {
                // Only the newest request clears the opening flags. Otherwise a superseded open
                // that finishes late would hide the progress of the current one.
                if (generation == openHistoryTaskGeneration) {
                    _isOpeningHistoryConversation.value = false
                    _openingHistoryConversationTitle.value = null
                    _openingHistoryTaskId.value = null
                }
            }
        }
    }

    // A failure with a null message sets the error to null, so nothing is shown for it.
    fun bindAccount(token: String) {
        viewModelScope.launch {
            runCatching { session.bindAccount(token) }
                .onFailure { error -> _errorMessage.value = error.message }
        }
    }

    // Switches the active conversation. Incrementing the restore generation and cancelling the
    // restore job stops a pending unarchive from touching the UI. Archive state and model choice
    // are cleared only when the key actually changes, so setting the same key again keeps them.
    fun setActiveConversation(key: SidecarConversationKey?) {
        restoreConversationGeneration += 1L
        restoreConversationJob?.cancel()
        _isRestoringConversation.value = false
        if (activeConversationKey != key) {
            _conversationArchiveState.value = null
            _selectedExecutionModel.value = null
            _selectedReasoningOptionId.value = ""
        }
        activeConversationKey = key
        refreshConversationArchiveState()
        // A context whose key already equals the new key is kept. This lets
        // setActiveConversationContext set the context first and then call this method without
        // losing it.
        if (key != null) {
            if (_activeConversationContext.value?.key != key) {
                _activeConversationContext.value = null
            }
        } else {
            _activeConversationContext.value = null
        }
        // For example, a conversation id of " a1 " is published as "a1", and "  " is published as
        // null.
        _activeConversationId.value = key?.conversationId
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        // The handler is registered on every call, including with a null key. Snapshots for other
        // keys are ignored by applyConversationSnapshotUpdate.
        session.setConversationSnapshotUpdateHandler(key) { snapshot ->
            applyConversationSnapshotUpdate(snapshot)
        }
    }

    // Reads the archive state for the selected workstation, using "" when none is selected. An
    // archived conversation pauses the follow-up queue. A change from archived to unarchived
    // reloads the turn-start profile, which reloadTurnStartExecutionProfile skips while the
    // conversation is archived.
    private fun refreshConversationArchiveState() {
        val key = activeConversationKey
        val wasArchived = _conversationArchiveState.value?.archived == true
        _conversationArchiveState.value = if (key != null) {
            session.conversationArchiveState(selectedWorkstationId.value ?: "", key)
        } else {
            null
        }
        if (_conversationArchiveState.value?.archived == true) {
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

    // The only dispatch blocker that also guards queue resumes, interaction answers and form
    // edits.
    private fun archiveDisabledReason(): String? {
        if (_conversationArchiveState.value?.archived == true) {
            return "此会话已归档，请先取消归档"
        }
        return null
    }

    // Asks the agent to unarchive the active conversation, then polls catalog refreshes until the
    // session reports it as no longer archived. It returns silently when there is no key or
    // archive state, the conversation is not archived, a restore is running, or the agent lacks
    // the archive capability.
    fun unarchiveConversation() {
        val key = activeConversationKey ?: return
        val workstationId = selectedWorkstationId.value
        val archiveState = _conversationArchiveState.value ?: return
        if (!archiveState.archived || _isRestoringConversation.value) return
        val enabledCapabilities = session
            .agents(deviceId = workstationId.orEmpty())
            .firstOrNull { it.id == key.agentInstanceId }
            ?.enabledCapabilityNames
            .orEmpty()
        // The agent is looked up on the selected workstation. An unknown agent has no
        // capabilities, so the method returns without any message.
        if ("conversation.archive.v1" !in enabledCapabilities) return
        // The new generation is kept in a local so every check inside the coroutine compares
        // against this attempt's own value.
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
                session.requestCatalogRefreshForAllDevices()
                // withTimeout throws TimeoutCancellationException, which is a
                // CancellationException, so the catch below has to tell a timeout apart from a
                // real cancellation.
                withTimeout(35_000L) {
                    // Polls every 250 ms. The loop also ends early when another restore starts or
                    // the user switches conversation or workstation, and then the success notice
                    // below is skipped.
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
                if (
                    generation == restoreConversationGeneration &&
                    key == activeConversationKey &&
                    selectedWorkstationId.value == workstationId
                ) {
                    _noticeMessage.value = "已取消归档，保留的消息需要手动发送"
                }
            } catch (cancellation: CancellationException) {
                // A timeout for the still-current restore becomes a retry hint. Any other
                // cancellation is rethrown so the job ends cancelled.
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

    // Capabilities come from the task's own device and agent. An agent that is not found yields an
    // empty capability list, which managementActions receives as is.
    fun historyConversationActions(task: AssistantWorkChatHistoryTaskItem): List<AssistantWorkChatHistoryAction> {
        val enabledCapabilities = session
            .agents(deviceId = task.deviceId)
            .firstOrNull { it.id == task.agentInstanceId }
            ?.enabledCapabilityNames
            .orEmpty()
        return task.managementActions(enabledCapabilities)
    }

    // Archives, unarchives or deletes a history conversation and reports success. The task's
    // workstation is focused for the duration of the call and the previous one restored
    // afterwards. A delete first fetches a fresh snapshot to get its source state token and
    // refuses to delete while a turn runs.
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
        // Duplicate requests for a task already being managed return false without changing the
        // error message.
        if (task.id in _managingHistoryTaskIds.value) return false

        // The id is added before the first suspension point, so a second call for the same task
        // returns false at the check above.
        _managingHistoryTaskIds.value += task.id
        _errorMessage.value = null
        val previousWorkstationId = selectedWorkstationId.value
        val conversationKey = SidecarConversationKey(task.agentInstanceId, task.conversationId)
        // Computed before the workstation is switched. It is true only when the deleted
        // conversation is the one open on the workstation that was selected before.
        val shouldResetDeletedConversation = action == AssistantWorkChatHistoryAction.DELETE &&
            previousWorkstationId == task.deviceId &&
            activeConversationKey == conversationKey
        return try {
            session.focusWorkstation(task.deviceId)
            session.selectDeviceIfNeeded(task.deviceId)
            val channel = session.controlChannel()
                ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
            val sourceStateToken = if (action == AssistantWorkChatHistoryAction.DELETE) {
                // With no cached snapshot the known revision is 0, so any snapshot the agent
                // returns is accepted.
                val knownRevision = channel.latestConversationSnapshot(conversationKey)?.revision ?: 0L
                val snapshot = channel.requestConversationSnapshotAndWait(
                    conversationKey,
                    knownRevision,
                    true,
                    30_000L,
                    1,
                )
                // The fresh snapshot is checked again because the history row's isRunning can lag
                // behind the agent.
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
            if (sourceStateToken != null) {
                channel.manageConversation(
                    key = conversationKey,
                    kind = kind,
                    sourceStateToken = sourceStateToken,
                )
            } else {
                channel.manageConversation(key = conversationKey, kind = kind)
            }
            // Deleting the open conversation moves the screen to a new chat before the catalog
            // refresh.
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
                runCatching {
                    session.focusWorkstation(previousWorkstationId)
                    session.selectDeviceIfNeeded(previousWorkstationId)
                    session.markChatSessionReady()
                }.onFailure { _errorMessage.value = userFacingMessage(it) }
            }
            // Removed in finally, so a failed or cancelled call does not leave the task marked as
            // busy.
            _managingHistoryTaskIds.value -= task.id
        }
    }

    // Fire-and-forget version. syncForWorkTabAwait runs the same sync in the caller's coroutine.
    fun syncForWorkTab() {
        viewModelScope.launch {
            syncForWorkTabInternal()
        }
    }

    suspend fun syncForWorkTabAwait() {
        syncForWorkTabInternal()
    }

    // Switches to a workstation with an optional preselected agent. Directory refreshes are
    // invalidated first, so a load for the previous workstation cannot publish. The directory,
    // model and route state is cleared before session.openWorkstation. Profile state is reset with
    // clearModels = false because the session's models are cleared explicitly just below.
    fun openWorkstation(id: String, agentId: String? = null) {
        invalidateDirectoryRefreshRequests()
        // A blank agent id such as "  " becomes null, and then no route is synced and
        // reconcileSelectedAgent picks the agent later.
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
        targetAgentId?.let(::syncSelectedAgentRoute)
    }

    // Reopens the selected workstation without an agent id, so the agent is chosen again by
    // reconciliation. A blank selection does nothing.
    fun retryChatSessionActivation() {
        val workstationId = selectedWorkstationId.value?.trim().orEmpty()
        if (workstationId.isEmpty()) {
            return
        }
        openWorkstation(workstationId)
    }

    // Ignored while the session context is locked or the agent cannot be selected. Otherwise it
    // resets profile state and models and reloads the agent's directories with a forced refresh
    // and no default selection.
    fun selectAgent(agent: SidecarAgentInstance) {
        if (isSessionContextLockedNow() || !agent.canSelectAgent) {
            return
        }
        invalidateDirectoryRefreshRequests()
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

    // Lists input resources of the active conversation, one page per call. An empty handle and
    // cursor request the root and its first page.
    @Throws(SidecarControllerError::class)
    suspend fun browseInputResources(directoryHandle: String = "", cursor: String = ""): SidecarInputResourceLevel {
        val conversationKey = activeConversationKey
            ?: throw SidecarControllerError.invalidArgument("请先打开会话")
        val channel = session.controlChannel()
            ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
        val response = channel.browseInputResources(
            key = conversationKey,
            directoryHandle = directoryHandle,
            cursor = cursor,
        )
        // If the active conversation changed while the request ran, check throws
        // IllegalStateException with the message and the result is dropped.
        check(activeConversationKey == conversationKey) { "会话已切换，请重新浏览" }
        return SidecarInputResourceLevel(
            directory = response.takeIf { it.hasDirectory() }?.directory?.toInputResource(),
            parentHandle = response.parentHandle,
            entries = response.entriesList.map { it.toInputResource() },
            nextCursor = response.nextCursor,
        )
    }

    // Maps a protocol entry field by field. The protocol's displayName becomes the name.
    private fun InputResourceEntry.toInputResource(): SidecarInputResource =
        SidecarInputResource(
            handle = handle,
            name = displayName,
            mediaType = mediaType,
            directory = directory,
        )

    // A changed control channel invalidates every cached attachment.
    private fun attachmentCacheKey(activityId: String, resourceId: String): SidecarAttachmentCacheKey? {
        // The cache is cleared whenever the channel instance differs from the last one seen,
        // including a change to or from null.
        val channel = session.controlChannel()
        if (attachmentCacheChannel !== channel) {
            attachmentImages.clear()
            attachmentCacheChannel = channel
        }
        // No channel, no selected workstation or no active conversation gives a null key, and
        // callers treat that as no attachment or no conversation.
        if (channel == null) return null
        return SidecarAttachmentCacheKey(
            workstationId = selectedWorkstationId.value ?: return null,
            conversation = activeConversationKey ?: return null,
            activityId = activityId,
            resourceId = resourceId,
        )
    }

    // Returns only what is already cached and starts no load. Calling it can still clear the cache
    // when the channel has changed.
    fun cachedAttachment(activityId: String, resourceId: String): SidecarAttachmentPayload? =
        attachmentCacheKey(activityId, resourceId)?.let(attachmentImages::peek)

    // Reads an attachment of the active conversation through the cache. The conversation,
    // workstation and channel are captured first, and a change to any of them during the read
    // makes check throw, so a payload from another conversation is never returned.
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
        val cacheKey = attachmentCacheKey(activityId, resourceId)
            ?: throw SidecarControllerError.invalidArgument("请先打开会话")
        // forceRefresh removes the cached entry for this key before reading.
        if (forceRefresh) {
            attachmentImages.evict(cacheKey)
        }
        // The loader captures the channel and conversation taken above, not the values current
        // when it runs.
        val attachment = attachmentImages.read(
            key = cacheKey,
            loader = {
                readAttachmentResult(
                    channel = channel,
                    conversation = conversationKey,
                    workId = activityId,
                    attachmentId = resourceId,
                )
            },
        )
        check(activeConversationKey == conversationKey && selectedWorkstationId.value == workstationId && session.controlChannel() === channel) {
            "会话已切换，请重新读取"
        }
        return attachment
    }

    // Returns the first reason a send would be refused, or an empty result when it may proceed.
    // The checks run in order: archive state, composer block on the agent, a send in flight, image
    // policy, missing snapshot token, unsupported media type, and finally the dispatch policy.
    fun validateDispatch(
        message: String,
        images: List<SidecarOutboundImage> = emptyList(),
        followUpMode: SidecarFollowUpMode = SidecarFollowUpMode.STEER,
    ): DispatchValidation {
        archiveDisabledReason()?.let { reason ->
            return DispatchValidation(message = reason)
        }
        selectedAgent.value?.composerDisabledReason?.let { reason ->
            return DispatchValidation(message = reason)
        }
        if (_isDispatching.value) {
            return DispatchValidation(message = "上一条消息仍在确认，请稍候")
        }
        SidecarOutboundImagePolicy.validationError(images)?.let { reason ->
            return DispatchValidation(message = reason)
        }
        // An open conversation needs a snapshot for its own key with a source state token, because
        // every control call sends that token.
        val activeKeyForValidation = activeConversationKey
        if (activeKeyForValidation != null) {
            val latestSnapshot = conversationSnapshot
            if (latestSnapshot == null || latestSnapshot.key != activeKeyForValidation || latestSnapshot.sourceStateToken.isEmpty()) {
                return DispatchValidation(message = "正在读取最新会话快照")
            }
        }
        val selectedWorkstation = workstations.value.firstOrNull { it.id == selectedWorkstationId.value }
        val agent = selectedAgent.value
        val snapshot = conversationSnapshot
        // Steering goes into the running turn instead of starting a new one.
        val followUpSteerRequested = snapshot != null &&
            snapshot.isTurnRunning &&
            !snapshot.runningTurnId.isNullOrBlank() &&
            !_isStoppingTurn.value &&
            followUpMode == SidecarFollowUpMode.STEER
        // Any send in an open conversation that is not steering starts a new turn, so agents that
        // need a turn-start profile must have it ready.
        val followUpTurnStartRequested = activeConversationKey != null && !followUpSteerRequested
        // Agents using their native default model cannot take attachments in the creation request,
        // so the conversation has to exist first.
        if (images.isNotEmpty() && activeConversationKey == null && agent?.usesNativeDefaultModelForNewConversation == true) {
            return DispatchValidation(message = "请先创建会话，再发送附件")
        }
        // Only enabled capabilities count. An agent with none accepts no attachment media type.
        val requiredTypes: List<SidecarSupportedFileType> = agent?.capabilities.orEmpty()
            .filter { it.isEnabled }
            .flatMap { it.supportedFileTypes }
        // Resource references skip the media-type check. For example, an image/png attachment
        // fails when no enabled capability lists image/png.
        images
            .filter { it.kind != SidecarAttachmentKind.RESOURCE_REFERENCE }
            .firstNotNullOfOrNull { image ->
                image.takeIf { attachment -> requiredTypes.none { it.mediaType == attachment.mediaType } }
            }?.let { unsupported ->
                return DispatchValidation(message = "当前 Agent 不支持 ${unsupported.mediaType} 格式")
            }
        // The policy helpers receive the active conversation context together with the draft route
        // and directory, so an open conversation is validated against the context it was opened
        // with.
        val conversationKey = _activeConversationContext.value
        val conversationContextForDispatch = AssistantWorkChatDispatchPolicy.validate(
            AssistantWorkChatDispatchInput(
                message,
                images.isNotEmpty(),
                isChatSessionConnecting.value,
                controlReady.value,
                lastError.value,
                selectedWorkstation?.isOnline == true,
                session.isBound(),
                agent?.canCreateTask == true,
                selectedAgents.value.any { it.canCreateTask },
                agent?.newTaskDisabledReason,
                AssistantWorkConversationContextPolicy.effectiveRoute(
                    conversationKey,
                    _selectedAgentRoute.value ?: agent?.newTaskRoute,
                ),
                AssistantWorkConversationContextPolicy.effectiveDirectory(
                    conversationKey,
                    draftSelectedDirectory(),
                )?.id.orEmpty(),
                selectedModelId.value.orEmpty(),
                !(agent?.usesNativeDefaultModelForNewConversation ?: false),
                followUpTurnStartRequested && agent?.requiresTurnStartExecutionProfile == true,
                _turnStartExecutionProfileReadiness.value,
                _executionProfileErrorMessage.value,
            ),
        )
        // Copies the policy's message and picker hints into the view model's own result type.
        return DispatchValidation(
            conversationContextForDispatch.message,
            conversationContextForDispatch.openDirectoryPicker,
            conversationContextForDispatch.openModelPicker,
        )
    }

    // Dispatches and suspends until the send job has finished. A validation failure is returned at
    // once. A message that was queued also returns at once, because queueing never sets
    // _isDispatching.
    suspend fun dispatchAndAwait(
        text: String,
        images: List<SidecarOutboundImage>,
        followUpMode: SidecarFollowUpMode,
    ): DispatchValidation {
        val validation = dispatch(text, images, followUpMode)
        if (validation.message != null) return validation
        // Wait until the launched dispatch job clears the dispatching flag.
        isDispatching.first { !it }
        // A failed send reports the job's error, or a generic message if the error was cleared
        // meanwhile.
        return if (lastDispatchSucceeded) validation else {
            DispatchValidation(message = _errorMessage.value ?: "发送失败，附件已保留")
        }
    }

    // Validates and then either queues the message or sends it in a background job, showing the
    // user bubble optimistically first. The default follow-up mode is the screen's current mode,
    // while validateDispatch alone defaults to STEER.
    fun dispatch(
        text: String,
        images: List<SidecarOutboundImage> = emptyList(),
        followUpMode: SidecarFollowUpMode = _followUpMode.value,
    ): DispatchValidation {
        val validation = validateDispatch(text, images, followUpMode)
        if (validation.message != null) {
            _errorMessage.value = validation.message
            return validation
        }
        _errorMessage.value = null
        lastDispatchSucceeded = true
        val normalizedText = text.trim()
        // Queues when a turn runs or is stopping and the mode is QUEUE, and always while stopping.
        // For example, a running turn in STEER mode with no stop pending falls through to the
        // steer path.
        if (activeConversationKey != null && (conversationSnapshot?.isTurnRunning == true || _isStoppingTurn.value) &&
            (followUpMode == SidecarFollowUpMode.QUEUE || _isStoppingTurn.value)
        ) {
            if (enqueueFollowUp(normalizedText, images)) {
                return DispatchValidation()
            }
            return DispatchValidation(message = _errorMessage.value ?: "无法加入下一轮")
        }

        // A send with only attachments shows no bubble but still sets the awaiting flag, so the
        // thinking placeholder appears.
        if (normalizedText.isNotEmpty()) {
            appendPendingUserMessage(normalizedText)
        } else if (images.isNotEmpty()) {
            isAwaitingAgentReply = true
            rebuildChatMessages()
        }
        // Set before the job starts, so a second dispatch in the same frame is refused by
        // validateDispatch.
        _isDispatching.value = true
        viewModelScope.launch {
            try {
                try {
                    // With an open conversation the message goes out as a follow-up turn.
                    // Otherwise a conversation is created first.
                    if (activeConversationKey != null) {
                        val activeKey = requireNotNull(activeConversationKey)
                        sendFollowUpTurn(activeKey, normalizedText, images, followUpMode)
                    } else {
                        // With attachments the initial turn is deferred and sent as a
                        // follow-up once the new conversation exists.
                        createRemoteConversation(normalizedText, deferInitialTurn = images.isNotEmpty())
                        if (images.isNotEmpty()) {
                            val newKey = requireNotNull(activeConversationKey)
                            sendFollowUpTurn(newKey, normalizedText, images, followUpMode)
                        }
                    }
                } catch (e: Exception) {
                    // Rolls back the optimistic bubble, or the awaiting flag for attachment-only
                    // sends, so a failed send leaves no phantom message.
                    if (normalizedText.isNotEmpty()) {
                        removePendingUserMessage(normalizedText)
                    } else if (images.isNotEmpty()) {
                        isAwaitingAgentReply = false
                    }
                    lastDispatchSucceeded = false
                    _errorMessage.value = userFacingMessage(e)
                }
            } finally {
                // Clearing the flag is what releases dispatchAndAwait. The rebuild then shows the
                // final bubble state.
                _isDispatching.value = false
                rebuildChatMessages()
            }
        }
        return DispatchValidation()
    }

    // The mode applies to later dispatches. Messages already queued are unaffected.
    fun setFollowUpMode(mode: SidecarFollowUpMode) {
        _followUpMode.value = mode
    }

    // The item being sent cannot be removed. Emptying the queue also lifts the pause, so a later
    // queued message is sent automatically.
    fun removeQueuedFollowUp(id: String) {
        if (_dispatchingQueuedFollowUpId.value == id) {
            _noticeMessage.value = "这条消息正在发送，暂时不能移除"
            return
        }
        _queuedFollowUps.value = _queuedFollowUps.value.filterNot { it.id == id }
        if (_queuedFollowUps.value.isEmpty()) {
            _queuePaused.value = false
        }
    }

    // Archived conversations keep the queue paused. Otherwise the pause is lifted and the first
    // item is attempted right away.
    fun resumeQueuedFollowUps() {
        archiveDisabledReason()?.let { reason ->
            _errorMessage.value = reason
            return
        }
        _queuePaused.value = false
        maybeDispatchQueuedFollowUp()
    }

    // Appends a message for the next turn and reports whether it was accepted. It needs text or
    // attachments. When the agent is known, it also needs the turn.start.v1 capability. A null
    // agent skips that check.
    private fun enqueueFollowUp(
        text: String,
        attachments: List<SidecarOutboundImage> = emptyList(),
    ): Boolean {
        val cleanedText = text.trim()
        if (cleanedText.isEmpty() && attachments.isEmpty()) {
            _errorMessage.value = "下一轮消息需要文字或附件"
            return false
        }
        val agent = selectedAgent.value
        if (agent != null && "turn.start.v1" !in agent.enabledCapabilityNames) {
            _errorMessage.value = "当前 Agent 未提供 turn.start.v1 capability"
            return false
        }
        // Each entry gets a random UUID, so identical texts stay separate queue items.
        _queuedFollowUps.value = _queuedFollowUps.value + SidecarQueuedFollowUp(
            id = UUID.randomUUID().toString(),
            text = cleanedText,
            createdAtUnixMs = System.currentTimeMillis(),
            attachments = attachments,
        )
        _noticeMessage.value = "已加入下一轮，当前任务结束后发送"
        return true
    }

    // Sends the first queued message when nothing blocks it. The conversation must not be
    // archived, the queue must not be paused, no send may be running and a snapshot for the active
    // key must show no running turn, with the turn-start profile loaded. It is called after such
    // snapshots, after a profile load and on resume. Each success lets the next snapshot send the
    // next item.
    private fun maybeDispatchQueuedFollowUp() {
        if (archiveDisabledReason() != null || _queuePaused.value || _isDispatching.value) return
        // At most one queued send runs at a time.
        if (queuedFollowUpDispatchJob?.isActive == true) return
        val key = activeConversationKey ?: return
        val snapshot = conversationSnapshot
            ?.takeIf { it.key == key }
            ?: return
        if (
            snapshot.isTurnRunning ||
            _isStoppingTurn.value ||
            !turnStartExecutionProfileAllowsDispatch(key)
        ) {
            return
        }
        // Only the head of the queue is sent. Later items wait for following snapshots.
        val next = _queuedFollowUps.value.firstOrNull() ?: return
        queuedFollowUpDispatchJob = viewModelScope.launch {
            _dispatchingQueuedFollowUpId.value = next.id
            _isDispatching.value = true
            var pendingInserted = false
            try {
                if (!ensureChatSessionReady()) {
                    throw SidecarControllerError.transportNotReady(
                        _errorMessage.value ?: "实时连接恢复后才能发送下一轮"
                    )
                }
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                // Fetches a snapshot at least as new as the one that allowed this send, with a
                // token, because the cached snapshot may be stale by now.
                val freshSnapshot = syncConversationSnapshot(
                    key = key,
                    minimumRevision = snapshot.revision,
                    requireSourceStateToken = true,
                    timeoutMs = 20_000L,
                )
                // A turn that started meanwhile leaves the item queued. finally resets the flags,
                // and the next idle snapshot tries again.
                if (freshSnapshot.isTurnRunning || _isStoppingTurn.value) {
                    return@launch
                }

                // The bubble is added only after the fresh check, so an early return shows
                // nothing.
                appendPendingUserMessage(next.text)
                pendingInserted = true
                dispatchFollowUpControl(
                    channel = channel,
                    key = key,
                    snapshot = freshSnapshot,
                    text = next.text,
                    images = next.attachments,
                )
                // The item is removed only after the control call returned, so a failure keeps it
                // for a retry.
                _queuedFollowUps.value = _queuedFollowUps.value.filterNot { it.id == next.id }
                // Best-effort snapshot request; a failure here does not fail the send.
                runCatching { channel.requestConversationSnapshot(key) }
                beginConversationRefreshAfterSend(key, freshSnapshot.revision)
                _noticeMessage.value = "下一轮消息已提交"
            } catch (error: Exception) {
                // A failure pauses the queue to avoid an automatic retry loop. The item stays, and
                // the user resumes explicitly.
                if (pendingInserted) removePendingUserMessage(next.text)
                _queuePaused.value = true
                _errorMessage.value = userFacingMessage(error).ifBlank {
                    "下一轮消息暂未发送，请检查连接后重试"
                }
            } finally {
                _dispatchingQueuedFollowUpId.value = null
                _isDispatching.value = false
                rebuildChatMessages()
            }
        }
    }

    // Cancels any earlier refresh job. A result that arrives anyway is still rejected by the
    // generation check inside.
    fun reloadDirectories(forceRefresh: Boolean = false, autoSelectDefault: Boolean = false) {
        directoryRefreshJob?.cancel()
        directoryRefreshJob = viewModelScope.launch {
            reloadDirectoriesInternal(forceRefresh, autoSelectDefault)
        }
    }

    // Not cancelled when called again. A superseded load is detected through
    // executionProfileRequestGeneration instead.
    fun reloadExecutionProfile(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            reloadExecutionProfileInternal(forceRefresh)
        }
    }

    // Refused while the session context is locked. The sidecar handle falls back to the option id
    // when blank.
    fun enterDirectory(option: AssistantWorkDirectoryOption) {
        if (isSessionContextLockedNow()) return
        viewModelScope.launch {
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

    // Steps up one level in the standalone browser. At the top level it reloads the root instead,
    // for example after a failed browse left the stack short. For example, levels [root, A, B]
    // become [root, A], and A's entries are published.
    fun leaveDirectoryLevel() {
        viewModelScope.launch {
            // The lock is checked inside the coroutine, at the moment the work runs rather than
            // when the call was made.
            if (isSessionContextLockedNow()) return@launch
            if (resolveSelectedAgentRoute() != SidecarNewTaskRoute.STANDALONE) return@launch
            _isDirectoryBrowsing.value = true
            try {
                if (_directoryBrowserLevels.value.size <= 1) {
                    // At the top level: reload the standalone root instead of popping.
                    _directoryBrowserLevels.value = emptyList()
                    selectedAgent.value?.id?.let { loadStandaloneDirectoryRoot(it, autoSelectDefault = false) }
                } else {
                    _directoryBrowserLevels.value = _directoryBrowserLevels.value.dropLast(1)
                    _directoryBrowserLevels.value.lastOrNull()?.let { publishDirectoryLevel(it) }
                }
            } finally {
                _isDirectoryBrowsing.value = false
            }
        }
    }

    // Replaces the session's directory list with only the chosen option before selecting it, so
    // session.directories holds that single entry afterwards.
    fun selectWorkDirectory(option: AssistantWorkDirectoryOption) {
        session.replaceDirectories(listOf(SidecarDirectoryOption(option.id, option.name)))
        session.selectDirectory(option.id)
    }

    // Loads parent locations for a new project. It needs the project route and an agent that can
    // create workspaces; otherwise the list is cleared. When the chat session cannot be made ready
    // it returns with the error set by ensureChatSessionReady, and finally still clears the
    // spinner.
    suspend fun loadWorkspaceSaveLocations() {
        val agent = selectedAgent.value
        if (resolveSelectedAgentRoute(agent) != SidecarNewTaskRoute.PROJECT || agent == null || !agent.canCreateWorkspace) {
            _workspaceSaveLocations.value = emptyList()
            return
        }
        _isLoadingWorkspaceSaveLocations.value = true
        _errorMessage.value = null
        try {
            if (!ensureChatSessionReady()) return
            val level = session.browseWorkspaceSaveLocations(agent.id)
            // Keeps entries that can be browsed or selected, removes duplicates by handle and
            // publishes each as selectable but not expandable.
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

    // Creates a project workspace under the given parent and selects it. It returns null after
    // setting an error message on bad input or failure. The name is trimmed and used both as
    // directory name and display name.
    suspend fun createWorkspace(directoryName: String, parentDirectoryHandle: String): AssistantWorkDirectoryOption? {
        val agent = selectedAgent.value ?: return null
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
                agentInstanceId = agent.id,
                parentDirectoryHandle = parentDirectoryHandle,
                directoryName = displayName,
                displayName = displayName,
            )
            // The merge policy returns null when the response lacks the new workspace, and that is
            // turned into a control error.
            val merged = SidecarWorkspaceCreationPolicy.mergeCreateResult(
                current = _workDirectories.value,
                returned = response,
                agentInstanceId = agent.id,
                requestedDisplayName = displayName,
            ) ?: throw SidecarControllerError.controlFailed(
                "项目创建回执缺少新工作区",
            )
            publishWorkDirectories(merged.workspaces)
            selectWorkDirectory(merged.createdWorkspace)
            _noticeMessage.value = "项目已创建"
            merged.createdWorkspace
        } catch (error: Exception) {
            _errorMessage.value = userFacingMessage(error)
            null
        } finally {
            _isLoadingDirectories.value = false
        }
    }

    // Leaves the current conversation for a fresh draft. Directory refreshes are invalidated and
    // follow-up state reset before the key is dropped, then profile state and models are cleared
    // and the new-chat context reloaded.
    fun startNewChat() {
        invalidateDirectoryRefreshRequests()
        resetConversationFollowUpState()
        // Because the key is already null when setActiveConversation(null) runs, its key-change
        // branch is skipped. The archive state is cleared by its refresh, and the model choice by
        // resetExecutionProfileState below.
        activeConversationKey = null
        _activeConversationId.value = null
        setActiveConversation(null)
        resetExecutionProfileState(clearModels = true)
        viewModelScope.launch { refreshNewChatSessionContext() }
        // Runs with no active key, so the conversation-create profile is loaded.
        reloadExecutionProfile()
    }

    // An id that is not in the work directories is passed straight to the session without a
    // display name.
    fun selectDirectory(id: String) {
        val option = workDirectories.value.firstOrNull { dir -> dir.id == id }
        if (option != null) {
            selectWorkDirectory(option)
        } else {
            session.selectDirectory(id)
        }
    }

    // Ignored while the profile cannot be edited. The selection policy signals an invalid id with
    // IllegalArgumentException, and the session's model changes only after the policy accepts it.
    fun selectModel(id: String) {
        if (!canEditExecutionProfile()) return
        val catalog = currentExecutionProfileCatalog()
        try {
            val selection = SidecarExecutionProfileSelectionPolicy.selectModel(
                catalog = catalog,
                base = currentExecutionProfile(),
                modelOptionId = id,
            )
            session.selectModel(id)
            publishExecutionProfileSelection(catalog, selection)
        } catch (error: IllegalArgumentException) {
            _errorMessage.value = error.message
        }
    }

    // Applies the reasoning option on top of the currently selected model. An invalid combination
    // surfaces the policy's message.
    fun selectReasoning(id: String) {
        if (!canEditExecutionProfile()) return
        val catalog = currentExecutionProfileCatalog()
        try {
            publishExecutionProfileSelection(
                catalog,
                SidecarExecutionProfileSelectionPolicy.selectReasoning(
                    catalog = catalog,
                    base = currentExecutionProfile(),
                    modelOptionId = selectedModelId.value.orEmpty(),
                    reasoningOptionId = id,
                ),
            )
        } catch (error: IllegalArgumentException) {
            _errorMessage.value = error.message
        }
    }

    // Editing needs a loaded profile without errors, a conversation that is not archived, and a
    // selected agent that is online, authorized and allows profile selection.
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

    // The create catalog applies while no conversation is active, and the turn-start catalog once
    // one is.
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

    // Stores the selection in the slot for the current scope and updates the visible model and
    // reasoning. A null selection clears both.
    private fun publishExecutionProfileSelection(
        catalog: SidecarExecutionProfileCatalog?,
        selection: SidecarExecutionProfileSelection?,
    ) {
        if (activeConversationKey == null) {
            conversationCreateExecutionProfile = selection
        } else {
            turnStartExecutionProfile = selection
        }
        _selectedExecutionModel.value = catalog?.models?.find { model ->
            model.optionId == selection?.modelOptionId
        }
        _selectedReasoningOptionId.value = selection?.reasoningOptionId.orEmpty()
    }

    // Blank input clears the local initial bubble.
    fun setInitialUserMessage(text: String?) {
        initialUserMessage = text?.trim()?.takeIf { it.isNotEmpty() }
        rebuildChatMessages()
    }

    // Accepts a snapshot only for the active key. It stores the snapshot, reconciles form drafts,
    // ends a pending stop once no turn runs, acknowledges pending texts, recomputes the awaiting
    // flag, rebuilds the timeline and, when idle, tries the follow-up queue.
    fun applyConversationSnapshotUpdate(snapshot: SidecarConversationSnapshotState) {
        if (activeConversationKey != snapshot.key) {
            return
        }
        conversationSnapshot = snapshot
        _conversationState.value = snapshot
        userInputStore.reconcile(userInputScope(snapshot.key), snapshot.pendingInteractions)
        if (_isStoppingTurn.value && !snapshot.isTurnRunning) {
            _isStoppingTurn.value = false
        }
        // Only snapshots that carry a source state token acknowledge pending texts. Others are
        // treated as possibly incomplete.
        if (snapshot.sourceStateToken.isNotEmpty()) {
            // Drop optimistic user texts that the snapshot timeline contains after their send anchor.
            pendingOutboundUserTexts.removeAll { pendingText ->
                val acknowledged = snapshot.timeline.drop(pendingOutboundUserAnchors[pendingText] ?: 0).any { entry ->
                    entry is SidecarTimelineEntry.UserMessage && entry.text == pendingText
                }
                // For example, "hi" anchored at 5 is acknowledged by a UserMessage "hi" at index 5
                // or later, but not by an older "hi" at index 2. A missing anchor counts as 0.
                if (acknowledged) {
                    pendingOutboundUserAnchors.remove(pendingText)
                }
                acknowledged
            }
        }
        // Awaiting means no assistant reply follows the latest user message, and either a turn
        // runs or working content follows it in the merged timeline. The optimistic thinking id is
        // passed so that the placeholder itself is not counted.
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
        // An idle snapshot is the point at which queued follow-ups may go out.
        if (!snapshot.isTurnRunning) {
            maybeDispatchQueuedFollowUp()
        }
    }

    // Requests the next older page of the active conversation and waits up to 30 s for a snapshot
    // newer than the current revision. It does nothing without more history, without a cursor, or
    // while a load runs.
    fun loadOlderConversationHistory() {
        val key = activeConversationKey ?: return
        val snapshot = conversationSnapshot ?: return
        if (snapshot.key != key || !snapshot.historyHasMore || snapshot.historyNextCursor.isBlank() || _isLoadingOlderHistory.value) {
            return
        }
        _isLoadingOlderHistory.value = true
        _historyLoadError.value = null
        viewModelScope.launch {
            try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                val beforeRevision = snapshot.revision
                channel.requestOlderConversationHistory(key, snapshot.historyNextCursor)
                val updated = channel.waitForConversationSnapshot(
                    key,
                    beforeRevision,
                    false,
                    30_000L
                )
                // If the conversation changed during the wait, applyConversationSnapshotUpdate
                // ignores the result.
                applyConversationSnapshotUpdate(updated)
            } catch (error: Exception) {
                _historyLoadError.value = userFacingMessage(error).ifBlank { "无法加载更早记录" }
            } finally {
                _isLoadingOlderHistory.value = false
            }
        }
    }

    // Sends an interrupt for the running turn of the active conversation, using the cached
    // snapshot's token. _isStoppingTurn stays set until a snapshot shows no running turn, and it
    // is cleared immediately only if the call fails.
    fun stopCurrentTurn() {
        val key = activeConversationKey ?: return
        val snapshot = conversationSnapshot ?: return
        if (snapshot.key != key) return
        val turnId = snapshot.runningTurnId ?: run {
            _errorMessage.value = "当前没有正在运行的任务"
            return
        }
        if (_isStoppingTurn.value) return
        // Refused only when a selected agent lacks the capability. With no selected agent the
        // interrupt is sent anyway.
        if (selectedAgent.value?.enabledCapabilityNames?.contains(TURN_INTERRUPT_CAPABILITY) == false) {
            _errorMessage.value = "当前 Agent 未提供 turn.interrupt.v1 capability"
            return
        }
        _isStoppingTurn.value = true
        _errorMessage.value = null
        viewModelScope.launch {
            try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                channel.interruptTurn(key, turnId, snapshot.sourceStateToken)
                channel.requestConversationSnapshot(key)
                _noticeMessage.value = "已提交停止请求"
            } catch (error: Exception) {
                _errorMessage.value = userFacingMessage(error)
                _isStoppingTurn.value = false
            }
        }
    }

    /** 响应当前 conversation 下的 interaction；用户输入类交互走表单提交流程。 */
    fun respondToInteraction(interaction: SidecarPendingInteraction, response: SidecarInteractionResponse) {
        // Archived conversations reject every interaction response.
        archiveDisabledReason()?.let {
            _errorMessage.value = it
            return
        }
        // Question-style interactions are answered through their drafted forms rather than the
        // response passed in.
        if (interaction.kind == SidecarInteractionKind.USER_INPUT ||
            interaction.kind == SidecarInteractionKind.MCP_ELICITATION
        ) {
            submitUserInput(interaction, response)
            return
        }
        val key = activeConversationKey ?: return
        // 只对与当前 conversation 匹配的 snapshot 响应。
        val snapshot = conversationSnapshot?.takeIf { it.key == key } ?: return
        // A second response to the same interaction is dropped while the first is in flight.
        if (interaction.id in _submittingInteractionIds.value) return

        val capability = when (interaction.kind) {
            SidecarInteractionKind.COMMAND_APPROVAL -> "interaction.command_approval.v1"
            SidecarInteractionKind.FILE_APPROVAL -> "interaction.file_approval.v1"
            SidecarInteractionKind.REVIEW_APPROVAL,
            SidecarInteractionKind.PERMISSION_APPROVAL -> "interaction.permission_approval.v1"
            SidecarInteractionKind.USER_INPUT -> "interaction.user_input.v1"
            SidecarInteractionKind.MCP_ELICITATION -> "interaction.mcp_elicitation.v1"
            SidecarInteractionKind.UNKNOWN -> null
        }
        if (capability == null) {
            _errorMessage.value = "当前交互类型暂不支持"
            return
        }
        val agent = selectedAgent.value
        // Capability is checked only when an agent is selected.
        if (agent != null && capability !in agent.enabledCapabilityNames) {
            _errorMessage.value = "当前 Agent 未提供 $capability capability"
            return
        }

        _submittingInteractionIds.value = _submittingInteractionIds.value + interaction.id
        _errorMessage.value = null
        viewModelScope.launch {
            try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                // Checked again inside the job because the conversation may have been archived
                // between the tap and the send.
                archiveDisabledReason()?.let { throw SidecarControllerError.controlFailed(it) }
                // Uses the token of the snapshot captured at tap time, so a state that changed
                // meanwhile is left to the agent to reject.
                channel.respondToInteraction(key, interaction, response, snapshot.sourceStateToken)
                channel.requestConversationSnapshot(key)
                _noticeMessage.value = "响应已提交"
            } catch (error: Exception) {
                _errorMessage.value = userFacingMessage(error)
            } finally {
                // The id is removed on success and failure alike, so the interaction can be
                // answered again if it is still pending.
                _submittingInteractionIds.value = _submittingInteractionIds.value - interaction.id
            }
        }
    }

    // For example, with no selected workstation the scope is built from "" and the key.
    private fun userInputScope(key: SidecarConversationKey): String =
        SidecarUserInputForms.scope(selectedWorkstationId.value ?: "", key)

    // "" when no conversation is active. Reads with that key find no form.
    fun userInputKey(interaction: SidecarPendingInteraction): String =
        activeConversationKey?.let { SidecarUserInputForms.key(userInputScope(it), interaction) } ?: ""

    /** 更新尚在编辑中的用户输入表单里某个问题的草稿。 */
    fun updateUserInput(interaction: SidecarPendingInteraction, questionId: String, draft: SidecarQuestionDraft) {
        // Edits are accepted only for a live, unexpired interaction of the current snapshot, for
        // one of its questions, and while the form is still in the EDITING state.
        if (archiveDisabledReason() != null) return
        if (conversationSnapshot?.pendingInteractions?.contains(interaction) != true) return
        if (interactionExpired(interaction)) return
        if (interaction.inputQuestions().none { it.id == questionId }) return

        val key = userInputKey(interaction)
        val form = userInputForms.value[key] ?: SidecarUserInputForm()
        if (form.submission != SidecarAnswerSubmission.EDITING) return
        // Merges the single answer into the draft map and clears any earlier error.
        userInputStore.update(
            key,
            interaction,
            form.copy(questions = form.questions + (questionId to draft), error = null),
        )
    }

    // 0 or a negative value means no expiry. For example, 1_000 with the clock at 2_000 is
    // expired.
    private fun interactionExpired(interaction: SidecarPendingInteraction): Boolean =
        interaction.expiresAtUnixMs > 0L && interaction.expiresAtUnixMs <= System.currentTimeMillis()

    // Validates the answer to a pending interaction, sends it through the control channel and
    // then refreshes the conversation snapshot.
    private fun submitUserInput(
        interaction: SidecarPendingInteraction,
        requestedResponse: SidecarInteractionResponse,
    ) {
        // Runs only for a live, unexpired interaction of the active conversation whose form is
        // still being edited.
        val key = activeConversationKey ?: return
        val snapshot = conversationSnapshot ?: return
        if (snapshot.key != key || interaction !in snapshot.pendingInteractions || interactionExpired(interaction)) return
        val inputKey = userInputKey(interaction)
        val form = userInputForms.value[inputKey] ?: SidecarUserInputForm()
        if (form.submission != SidecarAnswerSubmission.EDITING) return
        // Every question must pass its draft check. The answer maps each question id to its
        // drafted answers, and a missing draft is validated as an empty one.
        val answer = try {
            when (interaction.kind) {
                SidecarInteractionKind.USER_INPUT -> {
                    require(interaction.questions.isNotEmpty()) { "请完整回答问题" }
                    interaction.questions.forEach { question ->
                        val draft = form.questions[question.id] ?: SidecarQuestionDraft()
                        require(draft.error(question) == null) { "请完整回答问题" }
                    }
                    SidecarInteractionResponse.UserInput(interaction.questions.associate { question ->
                        question.id to (form.questions[question.id] ?: SidecarQuestionDraft()).answers(question)
                    })
                }
                SidecarInteractionKind.MCP_ELICITATION -> {
                    val mcpResponse = requestedResponse as? SidecarInteractionResponse.Mcp
                        ?: throw IllegalArgumentException("回答类型不匹配")
                    // Non-accept actions are sent unchanged. An accepted URL-mode elicitation
                    // sends empty content, any other accepted one sends the form content.
                    if (mcpResponse.action != SidecarMcpAction.ACCEPT) mcpResponse else
                        SidecarInteractionResponse.Mcp(
                            action = mcpResponse.action,
                            contentJson = if (interaction.mcpElicitation?.mode == "url") "" else
                                SidecarMcpForm.parse(interaction.mcpElicitation).content(form.questions),
                        )
                }
                else -> return
            }
        } catch (error: IllegalArgumentException) {
            // A validation failure is stored on the form together with closed = true, and nothing
            // is sent.
            userInputStore.update(inputKey, interaction, form.copy(error = error.message, closed = true))
            return
        }
        val capability = when (interaction.kind) {
            SidecarInteractionKind.USER_INPUT -> "interaction.user_input.v1"
            else -> "interaction.mcp_elicitation.v1"
        }
        // Only a known agent without the capability blocks the submission.
        if (selectedAgent.value?.enabledCapabilityNames?.contains(capability) == false) {
            userInputStore.update(inputKey, interaction, form.copy(error = "当前 Agent 未提供该交互能力"))
            return
        }
        // Captured so the refreshed snapshot is reconciled and applied for the workstation the
        // answer was sent from.
        val targetWorkstation = selectedWorkstationId.value
        // SUBMITTING makes further edits and submits return early until a result is known.
        userInputStore.update(inputKey, interaction, form.copy(submission = SidecarAnswerSubmission.SUBMITTING, error = null))
        viewModelScope.launch {
            // First phase: deliver the answer. A failure marks the form CHECK_REQUIRED, because
            // delivery is uncertain and the user should refresh before retrying.
            val channel = try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                archiveDisabledReason()?.let { throw SidecarControllerError.controlFailed(it) }
                channel.respondToInteraction(key, interaction, answer, snapshot.sourceStateToken)
                channel
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // The form is updated only if it still exists, for example if no reconcile has
                // removed it meanwhile.
                if (userInputForms.value.containsKey(inputKey)) {
                    userInputStore.update(inputKey, interaction, form.copy(submission = SidecarAnswerSubmission.CHECK_REQUIRED, error = "${userFacingMessage(error)}；请先核对提问状态"))
                }
                return@launch
            }
            // Second phase: the answer was delivered, so the form becomes ACCEPTED before the
            // follow-up snapshot is awaited.
            try {
                if (userInputForms.value.containsKey(inputKey)) {
                    userInputStore.update(inputKey, interaction, form.copy(submission = SidecarAnswerSubmission.ACCEPTED))
                }
                val refreshed = channel.requestConversationSnapshotAndWait(
                    key = key,
                    minimumRevision = snapshot.revision,
                    requireSourceStateToken = true,
                    timeoutMs = 30_000,
                )
                userInputStore.reconcile(
                    SidecarUserInputForms.scope(targetWorkstation ?: "", key),
                    refreshed.pendingInteractions,
                )
                // The snapshot is applied only if the user is still on the same workstation. Forms
                // were already reconciled above in either case.
                if (selectedWorkstationId.value == targetWorkstation) {
                    applyConversationSnapshotUpdate(refreshed)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                // The answer was delivered; only the refresh afterwards failed.
                if (userInputForms.value.containsKey(inputKey)) {
                    userInputStore.update(inputKey, interaction, form.copy(submission = SidecarAnswerSubmission.ACCEPTED, error = "回答已接收，等待最新状态"))
                }
            }
        }
    }

    // Rechecks a form whose delivery was uncertain or accepted. It applies only to CHECK_REQUIRED
    // or ACCEPTED forms that are not already refreshing.
    fun refreshUserInput(interaction: SidecarPendingInteraction) {
        val conversation = activeConversationKey ?: return
        val current = conversationSnapshot?.takeIf { it.key == conversation } ?: return
        val key = userInputKey(interaction)
        val form = userInputForms.value[key] ?: return
        if (form.refreshing ||
            form.submission !in setOf(SidecarAnswerSubmission.CHECK_REQUIRED, SidecarAnswerSubmission.ACCEPTED)
        ) return
        val workstation = selectedWorkstationId.value
        // Each later write copies the form captured before this line, whose refreshing flag was
        // false, so those writes also clear the flag.
        userInputStore.update(key, interaction, form.copy(refreshing = true, error = null))
        viewModelScope.launch {
            try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                val fresh = channel.requestConversationSnapshotAndWait(
                    key = conversation,
                    minimumRevision = current.revision,
                    requireSourceStateToken = true,
                    timeoutMs = 30_000L,
                )
                userInputStore.reconcile(
                    SidecarUserInputForms.scope(workstation.orEmpty(), conversation),
                    fresh.pendingInteractions,
                )
                // If the interaction is still pending, an ACCEPTED form keeps its state with the
                // error cleared, and a CHECK_REQUIRED form returns to EDITING with a retry hint.
                if (fresh.pendingInteractions.contains(interaction) && userInputForms.value.containsKey(key)) {
                    userInputStore.update(
                        key,
                        interaction,
                        form.copy(
                            submission = if (form.submission == SidecarAnswerSubmission.ACCEPTED) form.submission else SidecarAnswerSubmission.EDITING,
                            error = if (form.submission == SidecarAnswerSubmission.ACCEPTED) null else "提问仍待回答，可重试提交",
                        ),
                    )
                }
                if (selectedWorkstationId.value == workstation) applyConversationSnapshotUpdate(fresh)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                if (userInputForms.value.containsKey(key)) userInputStore.update(
                    key,
                    interaction,
                    form.copy(error = userFacingMessage(error)),
                )
            }
        }
    }

    // Clears all sync-related messages, runs one sync pass with at most one installation-recovery
    // retry, and records any failure.
    private suspend fun syncForWorkTabInternal() {
        _isSyncingDevices.value = true
        _isAwaitingWorkstationPresence.value = false
        presenceWaitJob?.cancel()
        _workstationSyncFailed.value = false
        _workstationSyncErrorMessage.value = null
        _workstationRealtimeErrorMessage.value = null
        _errorMessage.value = null
        _noticeMessage.value = null
        try {
            // A first failure that calls for a fresh installation resets the binding and retries once.
            var recovered = false
            while (true) {
                try {
                    syncForWorkTabOnce()
                    break
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (error: Exception) {
                    if (!recovered && SidecarInstallationRecoveryPolicy.shouldRecreateInstallation(error)) {
                        session.resetPlatformBindingAndClearIdentity()
                        recovered = true
                    } else {
                        _workstationSyncFailed.value = true
                        _workstationSyncErrorMessage.value = userFacingMessage(error)
                        break
                    }
                }
            }
        } finally {
            // Called before the syncing flag drops, because beginWorkstationPresenceWaitIfNeeded
            // ignores calls while syncing. This is therefore where the post-sync presence wait
            // starts.
            prepareWorkstationPresenceWaitBeforeCompletingSync()
            _isSyncingDevices.value = false
            // Set even after a failed sync, so the first-sync gate does not block the UI forever.
            _hasCompletedInitialWorkTabSync.value = true
        }
    }

    // Binds if needed, refreshes devices, starts realtime, prefetches the transport and agent
    // baselines, and republishes devices between the steps. If no workstations appear and a member
    // token exists, it binds again with that token and retries once.
    private suspend fun syncForWorkTabOnce() {
        ensureSidecarBound()
        if (!session.isBound()) {
            _noticeMessage.value = "登录后将自动发现同一会员账号下的工作站"
            return
        }
        session.refreshDevices()
        session.ensureInstallationRealtimeRunning()
        session.prefetchTransportSessionIfNeeded()
        applyDevicesFromSession()
        applyRealtimeErrorFromSession()
        // Devices are applied again after the agent baselines arrive, because the online state and
        // agents may have changed.
        session.prefetchAgentBaselinesForOnlineWorkstations()
        applyDevicesFromSession()
        if (workstations.value.isEmpty()) {
            // A null token skips the rebind, and the notice below is based on the current list.
            memberAccessTokenProvider()
                ?.also { token ->
                    session.bindAccount(token)
                    session.refreshDevices()
                    session.ensureInstallationRealtimeRunning()
                    applyDevicesFromSession()
                    applyRealtimeErrorFromSession()
                    _noticeMessage.value =
                        if (workstations.value.isEmpty()) {
                            NO_AUTHORIZED_WORKSTATION_NOTICE
                        } else {
                            null
                        }
                    rebuildChatHistoryCatalog()
                    return
                }
        }
        _noticeMessage.value =
            if (workstations.value.isEmpty()) {
                NO_AUTHORIZED_WORKSTATION_NOTICE
            } else {
                null
            }
        rebuildChatHistoryCatalog()
    }

    // Binds with the current member token when the binding policy says so, comparing it with the
    // token the session already holds.
    private suspend fun ensureSidecarBound() {
        val token = memberAccessTokenProvider()?.trim().orEmpty()
        if (!shouldBindSidecarAccount(
                appAccessToken = token,
                boundAccessToken = session.currentMemberAccessToken(),
                isBound = session.isBound(),
            )
        ) {
            return
        }
        session.bindAccount(token)
    }

    // Prepares the selected workstation for a new chat. It selects the device, reconciles the
    // agent and, when control is ready and the agent can create tasks, reloads directories with a
    // default selection unless the context is locked.
    private suspend fun refreshNewChatSessionContext() {
        val id = selectedWorkstationId.value?.trim().orEmpty()
        if (id.isEmpty()) {
            return
        }
        try {
            session.selectDeviceIfNeeded(id)
        } catch (error: Throwable) {
            // Throwables that are not Exceptions are wrapped so their message can still be shown.
            _errorMessage.value = userFacingMessage(error as? Exception ?: Exception(error.message))
            return
        }
        reconcileSelectedAgent(agentsForWorkstation(id), isChatSessionConnecting.value)
        if (controlReady.value &&
            selectedAgent.value?.canCreateTask == true
        ) {
            reloadDirectories(
                forceRefresh = false,
                autoSelectDefault = !isSessionContextLockedNow(),
            )
        }
    }

    // For example, agents (B, can create), (A, cannot) and (C, can create) sort as B, C, A. A null
    // device id gives an empty list.
    private fun agentsForWorkstation(deviceId: String?): List<SidecarAgentInstance> =
        deviceId
            ?.let(session::agents)
            .orEmpty()
            .sortedWith(
                compareByDescending<SidecarAgentInstance> { it.canCreateTask }
                    .thenBy { it.displayName },
            )

    // Asks the activation policy for the agent id to select. A null answer keeps the current
    // selection. Changing the agent resets profile state and models, and the route is synced only
    // when the navigation policy allows it for the lock state.
    internal fun reconcileSelectedAgent(
        agents: List<SidecarAgentInstance>,
        isConnecting: Boolean = isChatSessionConnecting.value,
    ) {
        val nextSelectedAgentId =
            SidecarChatSessionActivationPolicy.reconcileSelectedAgentId(
                agents = agents,
                currentId = _selectedAgentId.value,
                isConnecting = isConnecting,
                lockCurrentSelection = isSessionContextLockedNow(),
            ) ?: return
        if (_selectedAgentId.value != nextSelectedAgentId) {
            resetExecutionProfileState(clearModels = true)
        }
        _selectedAgentId.value = nextSelectedAgentId
        if (AssistantWorkDirectoryNavigationPolicy.shouldSyncRouteFromAgent(
                isSessionContextLocked = isSessionContextLockedNow(),
            )
        ) {
            syncSelectedAgentRoute(nextSelectedAgentId)
        }
    }

    // Prefers the session's current agent data for the route, then the selected agent, if it has
    // this id. cachedRoute is null, so the agent's own route is resolved without the old cache.
    private fun syncSelectedAgentRoute(agentId: String) {
        val currentRoute =
            selectedWorkstationId.value
                ?.let { deviceId ->
                    session.agents(deviceId).firstOrNull { it.id == agentId }
                }
                ?.newTaskRoute
                ?: selectedAgent.value?.takeIf { it.id == agentId }?.newTaskRoute
        _selectedAgentRoute.value =
            AssistantWorkDirectoryNavigationPolicy.resolveRoute(
                cachedRoute = null,
                agentRoute = currentRoute,
            )
    }

    // Resolves the route with the cached value and the agent's current route, and writes a
    // non-null result back into the cache as a side effect.
    private fun resolveSelectedAgentRoute(
        agent: SidecarAgentInstance? = selectedAgent.value,
    ): SidecarNewTaskRoute? {
        val agentId = agent?.id ?: return null
        val currentRoute =
            selectedWorkstationId.value
                ?.let { deviceId ->
                    session.agents(deviceId).firstOrNull { it.id == agentId }
                }
                ?.newTaskRoute ?: agent.newTaskRoute
        return AssistantWorkDirectoryNavigationPolicy.resolveRoute(
            cachedRoute = _selectedAgentRoute.value,
            agentRoute = currentRoute,
        )?.also { nextRoute ->
            _selectedAgentRoute.value = nextRoute
        }
    }

    // Makes sure a control channel is usable for the selected workstation and reports whether it
    // is. If a connection is in progress it polls every 100 ms for up to 30 s. Otherwise it
    // selects the device, with one retry after restarting realtime for a retriable error, and
    // marks the chat session ready on success.
    private suspend fun ensureChatSessionReady(reportError: Boolean = true): Boolean {
        if (controlReady.value && session.controlChannel() != null) {
            return true
        }
        val workstationID = selectedWorkstationId.value?.trim() ?: ""
        if (workstationID.isEmpty()) {
            if (reportError) _errorMessage.value = "工作站信息缺失，请返回重试"
            return false
        }

        val startedAt = System.currentTimeMillis()
        while (isChatSessionConnecting.value && System.currentTimeMillis() - startedAt < 30_000L) {
            delay(100L)
            if (controlReady.value && session.controlChannel() != null) {
                return true
            }
        }
        if (controlReady.value && session.controlChannel() != null) {
            return true
        }

        // Selects the device, retrying once after restarting realtime when the error allows it.
        var lastError: Throwable? = null
        // Attempt 0 may continue after a 300 ms pause. Any failure on attempt 1, or a
        // non-retriable error on attempt 0, ends the loop.
        for (attempt in 0..1) {
            try {
                session.selectDeviceIfNeeded(workstationID)
            } catch (error: Throwable) {
                lastError = error
                if (attempt == 0 && SidecarChatSessionActivationPolicy.shouldRetryOpenIMControlError(error)) {
                    session.ensureInstallationRealtimeRunning()
                    delay(300L)
                    continue
                }
                break
            }
            session.markChatSessionReady()
            return true
        }
        if (reportError) {
            _errorMessage.value = SidecarChatSessionActivationPolicy.userFacingChatSessionError(lastError)
        }
        return false
    }

    // Loads the picker's directories for the selected agent and route. It returns early while
    // locked, without an agent or workstation, or when a list already exists and neither a forced
    // refresh nor a default selection is requested.
    private suspend fun reloadDirectoriesInternal(
        forceRefresh: Boolean,
        autoSelectDefault: Boolean,
        reportErrors: Boolean = true,
    ) {
        if (isSessionContextLockedNow()) return
        val instance = selectedAgent.value ?: return
        val workstationId = selectedWorkstationId.value?.trim().orEmpty()
        if (workstationId.isEmpty()) return

        // Agents that cannot create tasks get an empty picker in both this view model and the
        // session.
        if (!instance.canCreateTask) {
            _workDirectories.value = emptyList()
            session.replaceDirectories(emptyList())
            return
        }

        if (!forceRefresh && _workDirectories.value.isNotEmpty() && !autoSelectDefault) {
            return
        }

        // Snapshot the refresh target BEFORE any awaits so that a stale response cannot
        // overwrite the newer selection and surface an unrelated error on the current
        // surface layer.
        val targetSnapshot = DirectoryRefreshRequestTarget(
            workstationId,
            instance.id,
        )
        // Every refresh that gets this far takes a new generation, which makes older in-flight
        // refreshes stale.
        val requestGeneration = beginDirectoryRefreshRequest()

        _isLoadingDirectories.value = true
        if (reportErrors) {
            _errorMessage.value = null
        }
        try {
            // The connecting hint replaces the generic error only for a still-current request.
            if (!ensureChatSessionReady(reportErrors)) {
                if (canApplyDirectoryRefreshResult(requestGeneration, targetSnapshot) &&
                    reportErrors &&
                    isChatSessionConnecting.value
                ) {
                    _errorMessage.value = "正在连接工作站，请稍候再选目录"
                }
                return
            }
            // Rechecked after the await, because the user may have switched workstation or agent,
            // or locked the context.
            if (!canApplyDirectoryRefreshResult(requestGeneration, targetSnapshot)) {
                return
            }
            // The route is synced from the agent and then resolved, so a changed agent route takes
            // effect before fetching.
            syncSelectedAgentRoute(instance.id)
            val route = resolveSelectedAgentRoute(instance)
            if (route == null) {
                _workDirectories.value = emptyList()
                session.replaceDirectories(emptyList())
                if (reportErrors) {
                    _errorMessage.value = instance.newTaskDisabledReason
                }
                return
            }
            val catalog = when (route) {
                SidecarNewTaskRoute.PROJECT -> fetchProjectWorkspaces(instance.id)
                SidecarNewTaskRoute.STANDALONE -> fetchStandaloneDirectoryRoot(instance.id)
            }
            // Checked again after the fetch for the same reasons. A stale catalog is discarded
            // without touching the UI.
            if (!canApplyDirectoryRefreshResult(requestGeneration, targetSnapshot)) {
                return
            }
            applyLoadedDirectoryCatalog(catalog, autoSelectDefault)
            // An empty project list is not an error when the agent can create a workspace, since
            // the user can create one.
            if (reportErrors && _workDirectories.value.isEmpty()) {
                _errorMessage.value = if (route == SidecarNewTaskRoute.PROJECT && instance.canCreateWorkspace) {
                    null
                } else {
                    AssistantWorkChatChromeDisplay.directoryPickerEmptyHint(route)
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (canApplyDirectoryRefreshResult(requestGeneration, targetSnapshot)) {
                _workDirectories.value = emptyList()
                session.replaceDirectories(emptyList())
                if (reportErrors) {
                    _errorMessage.value = userFacingMessage(error)
                }
            }
        } finally {
            // Only the initiator of the current generation cleans up the spinner.
            // A superseded request yielding late must not reset the flag owned by the
            // active refresh.
            if (requestGeneration == directoryRefreshGeneration) {
                _isLoadingDirectories.value = false
            }
        }
    }

    // The active conversation decides the scope: turn start when a conversation is open,
    // conversation creation otherwise.
    private suspend fun reloadExecutionProfileInternal(
        forceRefresh: Boolean = false,
    ) {
        val key = activeConversationKey
        if (key != null) {
            reloadTurnStartExecutionProfile(key, forceRefresh)
        } else {
            reloadConversationCreateExecutionProfile(forceRefresh)
        }
    }

    // Loads the catalog used to create a conversation. It returns silently when the agent cannot
    // prefetch it or the same target is already loaded or loading. The stored selection is the
    // catalog's current selection, else its default.
    private suspend fun reloadConversationCreateExecutionProfile(forceRefresh: Boolean) {
        val target = currentExecutionProfileRequestTarget(
            scope = SidecarExecutionProfileScope.CONVERSATION_CREATE,
            conversationId = null,
        ) ?: return
        val requestGeneration = beginExecutionProfileRequest(target, forceRefresh) ?: return
        try {
            val channel = session.controlChannel()
                ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
            val catalog = channel.fetchExecutionProfile(
                agentInstanceId = target.agentInstanceId,
                workspaceId = target.workspaceId,
                conversationId = null,
                scope = SidecarExecutionProfileScope.CONVERSATION_CREATE,
                searchQuery = null,
                append = false,
            )
            // Dropped when a newer request started or a conversation became active during the
            // fetch.
            if (!isCurrentExecutionProfileRequest(requestGeneration, target)) {
                return
            }
            conversationCreateExecutionProfileCatalog = catalog
            conversationCreateExecutionProfile = catalog.currentSelection ?: catalog.defaultSelection
            publishExecutionProfileModels(
                catalog = catalog,
                preferredSelection = conversationCreateExecutionProfile,
            )
            loadedExecutionProfileTarget = target
        } catch (cause: Exception) {
            if (isCurrentExecutionProfileRequest(requestGeneration, target)) {
                _executionProfileErrorMessage.value = userFacingMessage(cause)
            }
        } finally {
            // Runs on every path, and only clears loading for the request that is still current.
            finishExecutionProfileRequest(requestGeneration, target)
        }
    }

    // Each workspace becomes a selectable, non-expandable option whose id and handle are the
    // workspace id.
    private suspend fun fetchProjectWorkspaces(
        agentInstanceId: String,
    ): LoadedDirectoryCatalog {
        val workspaces = session.listWorkspaces(agentInstanceId)
        val options = workspaces.map { workspace ->
            AssistantWorkDirectoryOption(
                id = workspace.workspaceId,
                name = workspace.displayName,
                sidecarHandle = workspace.workspaceId,
                isSelectable = true,
                isExpandable = false,
            )
        }
        return LoadedDirectoryCatalog(
            route = SidecarNewTaskRoute.PROJECT,
            options = options,
            browserLevels = emptyList(),
        )
    }

    // Browses from the empty handle, which is the root. A blank root name falls back to the given
    // label, and the root becomes the only browser level.
    private suspend fun fetchStandaloneDirectoryRoot(
        agentInstanceId: String,
    ): LoadedDirectoryCatalog {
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

    // Publishes the levels and options. A default is chosen only when requested and no directory
    // is selected yet: the first project, or for standalone the first selectable entry, else the
    // first entry.
    private fun applyLoadedDirectoryCatalog(
        catalog: LoadedDirectoryCatalog,
        autoSelectDefault: Boolean,
    ) {
        _directoryBrowserLevels.value = catalog.browserLevels
        publishWorkDirectories(catalog.options)
        if (!autoSelectDefault || !selectedDirectoryId.value.isNullOrBlank()) {
            return
        }
        val defaultOption = when (catalog.route) {
            SidecarNewTaskRoute.PROJECT -> catalog.options.firstOrNull()
            SidecarNewTaskRoute.STANDALONE -> {
                catalog.options.firstOrNull { it.isSelectable }
                    ?: catalog.options.firstOrNull()
            }
        }
        defaultOption?.let(::selectWorkDirectory)
    }

    // The fetch happens before the lock check, so a result that arrives after the context locked
    // is discarded.
    private suspend fun loadStandaloneDirectoryRoot(
        agentInstanceId: String,
        autoSelectDefault: Boolean,
    ) {
        val catalog = fetchStandaloneDirectoryRoot(agentInstanceId)
        if (isSessionContextLockedNow()) {
            return
        }
        applyLoadedDirectoryCatalog(
            catalog = catalog,
            autoSelectDefault = autoSelectDefault,
        )
    }

    // Either selects the entry directly or browses into it, as the navigation policy decides for
    // the route and the entry's expandability. Browsing needs an agent and a ready chat session.
    private suspend fun enterDirectoryEntry(entry: SidecarDirectoryEntry) {
        val route = resolveSelectedAgentRoute()
        if (!AssistantWorkDirectoryNavigationPolicy.shouldBrowseSubdirectory(route, entry.expandable)) {
            // 无需继续下钻时，直接选中对应的目录选项。
            if (entry.selectable) {
                workDirectories.value
                    .firstOrNull { directory ->
                        directory.id == entry.handle || directory.sidecarHandle == entry.handle
                    }
                    ?.let(::selectWorkDirectory)
            }
            return
        }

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
            // The level is pushed before its entries are published, so leaveDirectoryLevel can pop
            // back to the parent.
            _directoryBrowserLevels.value = _directoryBrowserLevels.value + childLevel
            publishDirectoryLevel(childLevel)
        } catch (cause: Exception) {
            _errorMessage.value = userFacingMessage(cause)
        } finally {
            _isDirectoryBrowsing.value = false
        }
    }

    private fun publishDirectoryLevel(level: SidecarDirectoryLevel) {
        val displayName = level.displayName
        publishWorkDirectories(level.entries.map { entry -> mapDirectoryEntry(entry, displayName) })
    }

    // Removes duplicates by id, keeping the first occurrence in its original order, because
    // mutableMapOf preserves insertion order. For example, [a, b, a'] becomes [a, b].
    private fun publishWorkDirectories(options: List<AssistantWorkDirectoryOption>) {
        val unique = options
            .fold(mutableMapOf<String, AssistantWorkDirectoryOption>()) { acc, item ->
                acc.getOrPut(item.id) { item }
                acc
            }
            .values
            .toList()
        _workDirectories.value = unique
        session.replaceDirectories(
            unique.map { SidecarDirectoryOption(it.id, it.name) }
        )
    }

    // The entry handle serves as both option id and sidecar handle.
    private fun mapDirectoryEntry(entry: SidecarDirectoryEntry, parentLabel: String): AssistantWorkDirectoryOption =
        AssistantWorkDirectoryOption(
            entry.handle,
            entry.displayName,
            entry.handle,
            entry.selectable,
            entry.expandable
        )

    /** 目录层级名称为空白时，改用给定的显示名。 */
    private fun directoryLevel(browsed: SidecarDirectoryLevel, displayName: String): SidecarDirectoryLevel =
        browsed.copy(displayName = browsed.displayName.trim().ifEmpty { displayName })

    // Returns the new generation for the caller to compare when results arrive.
    private fun beginDirectoryRefreshRequest(): Long {
        directoryRefreshGeneration += 1
        return directoryRefreshGeneration
    }

    /** 作废仍在进行中的目录刷新。 */
    private fun invalidateDirectoryRefreshRequests() {
        directoryRefreshJob?.cancel()
        directoryRefreshJob = null
        // Incrementing the generation makes every in-flight refresh fail
        // canApplyDirectoryRefreshResult.
        directoryRefreshGeneration += 1
        // Cleared here because a superseded refresh's finally no longer owns the spinner.
        _isLoadingDirectories.value = false
    }

    // A result applies only for the same generation, the same trimmed workstation and agent, and
    // while the context is unlocked, as the policy decides with these inputs.
    private fun canApplyDirectoryRefreshResult(
        generation: Long,
        target: DirectoryRefreshRequestTarget
    ): Boolean = AssistantWorkChatDirectoryRefreshPolicy.canApplyResult(
        generation,
        directoryRefreshGeneration,
        target.workstationId,
        selectedWorkstationId.value?.trim(),
        target.agentInstanceId,
        _selectedAgentId.value,
        isSessionContextLockedNow()
    )

    // Device updates start a presence wait only after the first sync has finished and while no
    // sync runs. During a sync the wait is started by the sync itself.
    private fun beginWorkstationPresenceWaitIfNeeded() {
        if (!_hasCompletedInitialWorkTabSync.value || _isSyncingDevices.value) {
            return
        }
        prepareWorkstationPresenceWaitBeforeCompletingSync()
    }

    // An online workstation cancels any presence wait. Without one, a wait may start. The realtime
    // error is recomputed in both cases.
    internal fun applyDevicesFromSession() {
        if (!workstations.value.any { it.isOnline }) {
            beginWorkstationPresenceWaitIfNeeded()
        } else {
            _isAwaitingWorkstationPresence.value = false
            presenceWaitJob?.cancel()
            presenceWaitJob = null
        }
        applyRealtimeErrorFromSession()
    }

    /**
     * 会话已绑定、存在工作站但均未在线时，轮询（最多 40 次，每次间隔 200ms）
     * 等待首个工作站上线（见 [_isAwaitingWorkstationPresence]）。
     */
    private fun prepareWorkstationPresenceWaitBeforeCompletingSync() {
        presenceWaitJob?.cancel()
        val list = workstations.value
        val shouldAwait = session.isBound() && list.isNotEmpty() && !list.any { it.isOnline }
        _isAwaitingWorkstationPresence.value = shouldAwait
        if (!shouldAwait) {
            presenceWaitJob = null
            return
        }
        presenceWaitJob = viewModelScope.launch {
            repeat(40) {
                if (workstations.value.any { it.isOnline }) {
                    _isAwaitingWorkstationPresence.value = false
                    presenceWaitJob = null
                    return@launch
                }
                delay(200)
            }
            // After 40 polls of 200 ms, about 8 s, the waiting flag is dropped even though nothing
            // came online, so the UI stops waiting.
            if (!workstations.value.any { it.isOnline }) {
                _isAwaitingWorkstationPresence.value = false
            }
            presenceWaitJob = null
        }
    }

    // The error is shown only when bound, with workstations, none online, a non-blank raw error
    // and a close reason that the session does not treat as benign.
    internal fun applyRealtimeErrorFromSession() {
        val list = workstations.value
        val raw = session.lastError.value?.trim().orEmpty()
        _workstationRealtimeErrorMessage.value = when {
            !session.isBound() -> null
            list.isEmpty() -> null
            list.any { it.isOnline } -> null
            raw.isBlank() -> null
            SidecarControllerSession.isBenignRealtimeCloseReason(raw) -> null
            else -> raw
        }
    }

    // Platform errors show their own message, which may be empty. Other errors fall back to their
    // class name, for example an IllegalStateException with no message shows
    // "IllegalStateException".
    private fun userFacingMessage(error: Throwable): String =
        if (error is PlatformRequestException) {
            error.message.orEmpty()
        } else {
            error.message.orEmpty().ifBlank { error.javaClass.simpleName }
        }

    // Reads the backing flows directly. The isSessionContextLocked StateFlow stays false until it
    // has a subscriber.
    internal fun isSessionContextLockedNow(): Boolean =
        AssistantWorkChatChromeDisplay.isSessionContextLocked(
            _activeConversationId.value,
            _chatTimeline.value.isNotEmpty(),
            _isOpeningHistoryConversation.value
        )

    // Cancels the refresh and queue jobs and clears all per-conversation state. It does not change
    // activeConversationKey; callers do that separately.
    private fun resetConversationFollowUpState() {
        conversationRefreshJob?.cancel()
        conversationRefreshJob = null
        queuedFollowUpDispatchJob?.cancel()
        queuedFollowUpDispatchJob = null
        conversationSnapshot = null
        _conversationState.value = null
        _isLoadingOlderHistory.value = false
        _historyLoadError.value = null
        _isStoppingTurn.value = false
        _followUpMode.value = SidecarFollowUpMode.QUEUE
        _queuedFollowUps.value = emptyList()
        _queuePaused.value = false
        _dispatchingQueuedFollowUpId.value = null
        _submittingInteractionIds.value = emptySet()
        // Fresh collections are assigned rather than cleared in place.
        pendingOutboundUserTexts = mutableListOf()
        pendingOutboundUserAnchors = mutableMapOf()
        isAwaitingAgentReply = false
        _isDispatching.value = false
        initialUserMessage = null
        _chatTimeline.value = emptyList()
    }

    // Synchronous first phase of opening a history item. It refuses unavailable items and items
    // whose workstation or device is unknown. It then marks the item as opening, resets
    // conversation and profile state, focuses its workstation, and sets the agent, route,
    // directory and active conversation.
    private fun prepareOpenHistoryTask(item: AssistantWorkChatHistoryTaskItem): Boolean {
        item.unavailableReason?.let { reason ->
            _errorMessage.value = reason
            return false
        }
        if (workstations.value.none { it.id == item.deviceId } ||
            session.listDevices().none { it.deviceId == item.deviceId }
        ) {
            _errorMessage.value = "找不到对应工作站"
            return false
        }
        invalidateDirectoryRefreshRequests()
        _errorMessage.value = null
        _isOpeningHistoryConversation.value = true
        _openingHistoryConversationTitle.value = item.title
        _openingHistoryTaskId.value = item.id
        resetConversationFollowUpState()
        resetExecutionProfileState(true)
        session.focusWorkstation(item.deviceId)
        _selectedAgentId.value = item.agentInstanceId
        // If the agent has not been reported yet, a placeholder built from the history item stands
        // in, so route and directory can still be resolved.
        val agent = session.agents(item.deviceId).firstOrNull { candidate ->
            candidate.id == item.agentInstanceId
        } ?: historyAgentPlaceholder(item)
        val route = historyRoute(item, agent)
        _selectedAgentRoute.value = route
        val directory = historyDirectoryOption(item, route)
        setActiveConversationContext(
            key = SidecarConversationKey(item.agentInstanceId, item.conversationId),
            route = route,
            directory = directory
        )
        beginChatConnectionExitTracking(item.deviceId, item.agentInstanceId)
        return true
    }

    // Async second phase. It selects the device, requires the real agent, sets the conversation
    // context again from it, and then fetches the first snapshot and, unless blocked, the
    // turn-start profile concurrently.
    private suspend fun completeOpenHistoryTask(
        item: AssistantWorkChatHistoryTaskItem,
        generation: Long,
    ) {
        // A newer history open request supersedes this one.
        if (generation != openHistoryTaskGeneration) {
            return
        }
        session.selectDeviceIfNeeded(item.deviceId)
        session.markChatSessionReady()
        // Rechecked because selecting the device suspends, and a newer open may have started
        // meanwhile.
        if (generation != openHistoryTaskGeneration) {
            return
        }
        val agents = agentsForWorkstation(item.deviceId)
        val agent = agents.firstOrNull { it.id == item.agentInstanceId }
        if (agent == null) {
            _errorMessage.value = "找不到对应 Agent"
            return
        }
        _selectedAgentId.value = agent.id
        val route = historyRoute(item, agent)
        _selectedAgentRoute.value = route
        val key = SidecarConversationKey(agent.id, item.conversationId)
        setActiveConversationContext(
            key,
            route,
            historyDirectoryOption(item, route),
        )
        val channel = session.controlChannel()
        if (channel == null) {
            _errorMessage.value = "控制通道未就绪"
            return
        }
        // Turns cannot start in archived conversations or without the turn-start capability.
        val turnStartBlocked = conversationArchiveState.value?.archived == true ||
            !SidecarCapabilityGate.capability(
                "turn.start.v1",
                agent.capabilities,
            ).enabled
        // LOADING is shown only when a profile will actually be fetched below. Otherwise sends are
        // not held back by readiness.
        _turnStartExecutionProfileReadiness.value = if (!turnStartBlocked && agent.requiresTurnStartExecutionProfile) {
            AssistantWorkExecutionProfileReadiness.LOADING
        } else {
            AssistantWorkExecutionProfileReadiness.NOT_REQUIRED
        }

        // coroutineScope waits for both children. Each child catches its own non-cancellation
        // errors, so one failing does not cancel the other.
        coroutineScope {
            launch {
                try {
                    val snapshot = channel.requestConversationSnapshotAndWait(
                        key = key,
                        minimumRevision = 0L,
                        requireSourceStateToken = false,
                        timeoutMs = CHAT_SESSION_READY_TIMEOUT_MS,
                    )
                    if (generation == openHistoryTaskGeneration) {
                        applyHistoryConversationSnapshot(snapshot, item)
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Throwable) {
                    _errorMessage.value = error.message
                }
            }
            if (!turnStartBlocked) {
                launch {
                    try {
                        if (generation == openHistoryTaskGeneration) {
                            reloadTurnStartExecutionProfile(key)
                        }
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Throwable) {
                        _errorMessage.value = error.message
                    }
                }
            }
        }
    }

    // The placeholder is online and authorized and has only the create capability for its route:
    // project when the item has a workspace id, standalone otherwise.
    private fun historyAgentPlaceholder(item: AssistantWorkChatHistoryTaskItem): SidecarAgentInstance {
        val displayName = item.agentName.trim().ifEmpty { item.agentInstanceId }
        val placeholderRoute = when {
            !item.workspaceId.isNullOrBlank() -> SidecarNewTaskRoute.PROJECT
            item.cwdLabel.trim().isNotEmpty() -> SidecarNewTaskRoute.STANDALONE
            else -> SidecarNewTaskRoute.STANDALONE
        }
        val capabilities = when (placeholderRoute) {
            SidecarNewTaskRoute.PROJECT -> listOf(
                SidecarCapabilityItem("conversation.create_in_project.v1", true),
            )
            SidecarNewTaskRoute.STANDALONE -> listOf(
                SidecarCapabilityItem("conversation.create.v1", true),
            )
        }
        return SidecarAgentInstance(
            id = item.agentInstanceId,
            displayName = displayName,
            online = true,
            authorized = true,
            capabilities = capabilities,
        )
    }

    // For example, a workspace id "w1" gives PROJECT, no workspace with a cwd "/src" gives
    // STANDALONE, and neither falls back to the agent's route or STANDALONE.
    private fun historyRoute(
        item: AssistantWorkChatHistoryTaskItem,
        agent: SidecarAgentInstance,
    ): SidecarNewTaskRoute {
        if (!item.workspaceId.isNullOrBlank()) {
            return SidecarNewTaskRoute.PROJECT
        }
        if (item.cwdLabel.trim().isNotEmpty()) {
            return SidecarNewTaskRoute.STANDALONE
        }
        return agent.newTaskRoute ?: SidecarNewTaskRoute.STANDALONE
    }

    // For example, the cwd "/home/u/proj" with an empty project name is shown as "proj". A cwd
    // ending in "/" falls back to the whole cwd. An empty workspace id or cwd gives null.
    private fun historyDirectoryOption(
        item: AssistantWorkChatHistoryTaskItem,
        routeKind: SidecarNewTaskRoute,
    ): AssistantWorkDirectoryOption? {
        return when (routeKind) {
            SidecarNewTaskRoute.PROJECT -> {
                val workspaceId = item.workspaceId?.trim().orEmpty()
                if (workspaceId.isEmpty()) {
                    null
                } else {
                    AssistantWorkDirectoryOption(
                        workspaceId,
                        item.projectName,
                        workspaceId,
                        true,
                        false,
                    )
                }
            }
            SidecarNewTaskRoute.STANDALONE -> {
                val cwd = item.cwdLabel.trim()
                if (cwd.isEmpty()) {
                    null
                } else {
                    AssistantWorkDirectoryOption(
                        cwd,
                        item.projectName.ifEmpty { cwd.substringAfterLast('/').ifEmpty { cwd } },
                        cwd,
                        true,
                        false,
                    )
                }
            }
        }
    }

    // Without an agent id only the workstation's online state counts. With one, the agent must
    // also be known and pass isAgentSessionAvailable.
    private fun beginChatConnectionExitTracking(
        workstationId: String,
        agentInstanceId: String?,
    ) {
        val workstationOnline = workstations.value.any { workstation ->
            workstation.id == workstationId && workstation.isOnline
        }
        val agentOnline = if (agentInstanceId == null) {
            true
        } else {
            val agent = session.agents(workstationId).firstOrNull { it.id == agentInstanceId }
            agent != null && isAgentSessionAvailable(agent)
        }
        chatConnectionExitState.begin(
            workstationId,
            agentInstanceId,
            workstationOnline && agentOnline,
        )
    }

    // An agent is usable only when it is fresh, complete, online and authorized.
    internal fun isAgentSessionAvailable(agent: SidecarAgentInstance): Boolean {
        return !agent.stale && agent.complete && agent.online && agent.authorized
    }

    internal fun applyHistoryConversationSnapshot(
        snapshot: SidecarConversationSnapshotState,
        item: AssistantWorkChatHistoryTaskItem,
    ) {
        applyConversationSnapshotUpdate(snapshot)
        // A running item or turn without any assistant reply yet shows the thinking state
        // immediately, even when the snapshot alone would not set it.
        if ((item.isRunning || snapshot.isTurnRunning) &&
            !AssistantWorkChatTimelineDisplayPolicy.hasAssistantReplyAfterLatestUser(snapshot.timeline)
        ) {
            isAwaitingAgentReply = true
            rebuildChatMessages()
        }
    }

    // Creates the conversation for the selected agent and directory, syncs its snapshot and,
    // unless deferred or not required by the route, starts the first turn with the initial message.
    private suspend fun createRemoteConversation(initialMessage: String, deferInitialTurn: Boolean = false) {
        // The request needs an agent, a resolved route and a selected directory, and each is
        // checked before any network work.
        val selectedAgent = selectedAgent.value
            ?: throw SidecarControllerError.invalidArgument("请先选择 Agent")
        val route = resolveSelectedAgentRoute(selectedAgent)
            ?: throw SidecarControllerError.invalidArgument("当前 Agent 不支持新建任务")
        val submission = draftSelectedDirectory()
            ?: throw SidecarControllerError.invalidArgument(
                AssistantWorkChatChromeDisplay.dispatchDirectoryRequiredMessage(
                    isProjectRoute = route == SidecarNewTaskRoute.PROJECT
                )
            )
        if (!ensureChatSessionReady()) {
            throw SidecarControllerError.transportNotReady(_errorMessage.value ?: "实时连接恢复后才能创建任务")
        }
        val channel = session.controlChannel()
            ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
        val executionProfile = selectedExecutionProfile(
            catalog = conversationCreateExecutionProfileCatalog,
            base = conversationCreateExecutionProfile
        )
        // A deferred creation sends no initial message. The text goes out later with the
        // attachments as a follow-up turn.
        val dispatchInitialUserMessage = if (deferInitialTurn) {
            ""
        } else {
            SidecarConversationCreationPolicy.lifecycleInitialUserMessage(route, initialMessage)
        }

        val created = when (route) {
            SidecarNewTaskRoute.PROJECT -> {
                channel.createConversation(
                    agentInstanceId = selectedAgent.id,
                    workspaceId = submission.id,
                    workingDirectoryHandle = "",
                    displayName = submission.name,
                    initialUserMessage = dispatchInitialUserMessage,
                    executionProfile = executionProfile,
                )
            }
            SidecarNewTaskRoute.STANDALONE -> {
                channel.createConversation(
                    agentInstanceId = selectedAgent.id,
                    workspaceId = "",
                    workingDirectoryHandle = submission.sidecarHandle.ifBlank { submission.id },
                    displayName = submission.name,
                    initialUserMessage = dispatchInitialUserMessage,
                    executionProfile = executionProfile,
                )
            }
        }
        val key = created.key
        // The new conversation becomes active before any snapshot work, so snapshot updates for
        // its key are accepted.
        setActiveConversationContext(key, route, submission)
        reloadTurnStartExecutionProfile(key)
        _noticeMessage.value = "会话已创建"
        val baselineRevision = conversationSnapshot?.takeIf { it.key == key }?.revision ?: 0L
        // A failed sync does not fail the creation. The notice changes, and a deferred or no-start
        // route still starts background refreshes.
        val snapshot = runCatching {
            syncConversationSnapshot(
                key = key,
                minimumRevision = baselineRevision,
                requireSourceStateToken = true,
                timeoutMs = 45_000L
            )
        }.onFailure {
            _noticeMessage.value = "会话已创建，正在同步状态…"
        }.getOrNull()
        if (snapshot != null) {
            applyConversationSnapshotUpdate(snapshot)
        }
        // When the route does not need a separate start, the initial message is already part of
        // the create request.
        if (deferInitialTurn || !SidecarConversationCreationPolicy.requiresStartAfterCreation(route)) {
            beginConversationRefreshAfterSend(
                key = key,
                baselineRevision = snapshot?.revision ?: baselineRevision
            )
            session.requestCatalogRefreshForAllDevices()
            return
        }
        // Starting the first turn requires a snapshot token, so a missing snapshot here is an
        // error.
        val snapshotForTurn = snapshot ?: throw SidecarControllerError.controlFailed(
            "会话已创建，但尚未取得可发送首条消息的最新状态"
        )

        // Throws if the turn-start profile is not loaded, so the first turn never starts with a
        // catalog meant for another conversation.
        ensureTurnStartExecutionProfileReady(key)
        val expectedStateToken = snapshotForTurn.sourceStateToken
        val turnExecutionProfile = selectedExecutionProfile(
            catalog = turnStartExecutionProfileCatalog,
            base = turnStartExecutionProfile
        )
        channel.startTurn(
            key = key,
            text = initialMessage,
            sourceStateToken = expectedStateToken,
            executionProfile = turnExecutionProfile
        )
        // Best-effort refresh. Its failure is ignored because the refresh job below polls anyway.
        runCatching { channel.requestConversationSnapshot(key) }
        _noticeMessage.value = "消息已提交"
        beginConversationRefreshAfterSend(key = key, baselineRevision = snapshotForTurn.revision)
        session.requestCatalogRefreshForAllDevices()
    }

    // Sends a message into an open conversation. It fetches a fresh tokenized snapshot and queues
    // the message if a turn is running and the mode is QUEUE or a stop is pending. Otherwise it
    // steers or starts a turn, retrying once after a source-state conflict.
    private suspend fun sendFollowUpTurn(
        key: SidecarConversationKey,
        text: String,
        images: List<SidecarOutboundImage>,
        followUpMode: SidecarFollowUpMode
    ) {
        if (!ensureChatSessionReady()) {
            throw SidecarControllerError.transportNotReady(
                _errorMessage.value ?: "实时连接恢复后才能发送消息"
            )
        }
        val channel = session.controlChannel()
            ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
        val knownRevision = conversationSnapshot?.takeIf { it.key == key }?.revision ?: 0L
        var baselineSnapshot = syncConversationSnapshot(
            key = key,
            minimumRevision = knownRevision,
            requireSourceStateToken = true,
            timeoutMs = 20_000L
        )
        if (baselineSnapshot.isTurnRunning &&
            (followUpMode == SidecarFollowUpMode.QUEUE || _isStoppingTurn.value)
        ) {
            // The optimistic bubble is removed because a queued item adds its own bubble when it
            // is finally sent.
            if (text.isNotEmpty()) {
                removePendingUserMessage(text)
            }
            if (!enqueueFollowUp(text, images)) {
                throw SidecarControllerError.controlFailed(_errorMessage.value ?: "无法加入下一轮")
            }
            return
        }
        try {
            dispatchFollowUpControl(
                channel = channel,
                key = key,
                snapshot = baselineSnapshot,
                text = text,
                images = images
            )
        } catch (followUpError: Exception) {
            if (!shouldRetryFollowUpControlError(error = followUpError)) {
                throw followUpError
            }
            // The retry waits for a snapshot at least as new as the one that was rejected.
            val retryBaselineRevision = baselineSnapshot.revision
            baselineSnapshot = syncConversationSnapshot(
                key = key,
                minimumRevision = retryBaselineRevision,
                requireSourceStateToken = true,
                timeoutMs = 20_000L
            )
            // After a refresh only an explicit queue request falls back to queueing.
            if (baselineSnapshot.isTurnRunning && followUpMode == SidecarFollowUpMode.QUEUE) {
                if (text.isNotEmpty()) {
                    removePendingUserMessage(text)
                }
                if (!enqueueFollowUp(text, images)) {
                    throw SidecarControllerError.controlFailed(_errorMessage.value ?: "无法加入下一轮")
                }
                return
            }
            dispatchFollowUpControl(
                channel = channel,
                key = key,
                snapshot = baselineSnapshot,
                text = text,
                images = images
            )
        }
        // Polling starts from the revision the send was based on, so the snapshot that follows the
        // send is picked up.
        val baselineRevision = baselineSnapshot.revision
        runCatching { channel.requestConversationSnapshot(key) }
        beginConversationRefreshAfterSend(key, baselineRevision = baselineRevision)
        _noticeMessage.value = "消息已提交"
    }

    // Chooses steering when the snapshot has a running turn id and a new turn otherwise, then
    // checks the agent's capability for that operation. Attachments go through sendAttachments:
    // with the target turn when steering, with the turn-start profile when starting. Text uses
    // steerTurn or startTurn.
    private suspend fun dispatchFollowUpControl(
        channel: SidecarControlChannel,
        key: SidecarConversationKey,
        snapshot: SidecarConversationSnapshotState,
        text: String,
        images: List<SidecarOutboundImage>
    ) {
        archiveDisabledReason()?.let { reason ->
            throw SidecarControllerError.controlFailed(reason)
        }
        val runningTurnId = snapshot.runningTurnId
        val operation = if (snapshot.isTurnRunning && !runningTurnId.isNullOrBlank()) {
            "turn.steer.v1"
        } else {
            "turn.start.v1"
        }
        selectedAgent.value
            ?.takeIf { !it.enabledCapabilityNames.contains(operation) }
            ?.let {
                throw SidecarControllerError.controlFailed("当前 Agent 未提供 $operation capability")
            }
        // Starting a turn with attachments also requires the turn-start profile to be ready.
        if (images.isNotEmpty()) {
            if (operation == "turn.start.v1") {
                ensureTurnStartExecutionProfileReady(key = key)
            }
            channel.sendAttachments(
                key = key,
                text = text,
                images = images,
                targetTurnId = if (operation == "turn.steer.v1") runningTurnId else null,
                sourceStateToken = snapshot.sourceStateToken,
                executionProfile = if (operation == "turn.start.v1") {
                    selectedExecutionProfile(
                        catalog = turnStartExecutionProfileCatalog,
                        base = turnStartExecutionProfile
                    )
                } else {
                    // Steering carries an empty profile selection, since the running turn keeps
                    // its own profile.
                    SidecarExecutionProfileSelection()
                }
            )
            return
        }
        if (operation == "turn.steer.v1") {
            val currentTurnId = requireNotNull(runningTurnId)
            channel.steerTurn(
                key = key,
                text = text,
                targetTurnId = currentTurnId,
                sourceStateToken = snapshot.sourceStateToken
            )
        } else {
            ensureTurnStartExecutionProfileReady(key = key)
            channel.startTurn(
                key = key,
                text = text,
                sourceStateToken = snapshot.sourceStateToken,
                executionProfile = selectedExecutionProfile(
                    catalog = turnStartExecutionProfileCatalog,
                    base = turnStartExecutionProfile
                ),
                images = images
            )
        }
    }

    // Loads the catalog for starting turns in the given conversation. It does nothing while
    // archived, marks NOT_REQUIRED for agents that need no profile or for another agent's key, and
    // FAILED when no target can be built. A repeat request for an already loaded target only
    // restores READY.
    internal suspend fun reloadTurnStartExecutionProfile(
        key: SidecarConversationKey,
        forceRefresh: Boolean = false,
    ) {
        if (conversationArchiveState.value?.archived == true) return
        val agent = selectedAgent.value ?: return
        if (!agent.requiresTurnStartExecutionProfile || agent.id != key.agentInstanceId) {
            _turnStartExecutionProfileReadiness.value = AssistantWorkExecutionProfileReadiness.NOT_REQUIRED
            return
        }
        val target = currentExecutionProfileRequestTarget(
            scope = SidecarExecutionProfileScope.TURN_START,
            conversationId = key.conversationId,
        ) ?: run {
            _turnStartExecutionProfileReadiness.value = AssistantWorkExecutionProfileReadiness.FAILED
            _executionProfileErrorMessage.value = "执行配置上下文尚未就绪，请重试"
            return
        }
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
        // The old catalog and selection are dropped before fetching, so sends are blocked until
        // the new one arrives.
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
                // A freshly loaded profile may unblock the follow-up queue.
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
            finishExecutionProfileRequest(generation, target)
        }
    }

    // Prefers the richer work-directory option for the selected id, and otherwise builds an option
    // from the session's plain directory entry. No selection or no match gives null.
    private fun draftSelectedDirectory(): AssistantWorkDirectoryOption? {
        val workspace = workDirectories.value.firstOrNull { it.id == selectedDirectoryId.value }
        if (workspace != null) return workspace
        val runnable = directories.value.firstOrNull { it.id == selectedDirectoryId.value } ?: return null
        return AssistantWorkDirectoryOption(
            id = runnable.id,
            name = runnable.name,
            sidecarHandle = runnable.id,
            isSelectable = true,
            isExpandable = false,
        )
    }

    // Builds the request key for a profile load. It returns null when the selected agent cannot
    // read profiles or does not support the scope. For turn start, the workspace id comes from the
    // active conversation's context when it matches this agent and conversation, else from the
    // draft route and directory.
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
        val hasActiveConversation = activeContext?.key?.conversationId == conversationId &&
            activeContext?.key?.agentInstanceId == agent.id
        val workspaceId = if (scope == SidecarExecutionProfileScope.TURN_START) {
            AssistantWorkExecutionProfileContextPolicy.resolveTurnStartWorkspaceId(
                activeConversationMatches = hasActiveConversation,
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

    // The context is set before setActiveConversation, whose context check then finds a matching
    // key and keeps it.
    private fun setActiveConversationContext(
        key: SidecarConversationKey,
        route: SidecarNewTaskRoute?,
        directory: AssistantWorkDirectoryOption?,
    ) {
        _activeConversationContext.value = AssistantWorkActiveConversationContext(key, route, directory)
        setActiveConversation(key)
    }

    // Returns null when the target is already loaded and no refresh is forced, or when the same
    // target is loading. Otherwise it starts a new generation, clears the visible selection and
    // marks loading.
    private fun beginExecutionProfileRequest(
        target: ExecutionProfileRequestTarget,
        forceRefresh: Boolean,
    ): Long? {
        val alreadyLoaded = !forceRefresh && loadedExecutionProfileTarget == target
        val alreadyLoading = _isLoadingExecutionProfile.value && executionProfileRequestTarget == target
        if (alreadyLoaded || alreadyLoading) return null
        executionProfileRequestGeneration += 1
        executionProfileRequestTarget = target
        _selectedExecutionModel.value = null
        _selectedReasoningOptionId.value = ""
        _isLoadingExecutionProfile.value = true
        _executionProfileErrorMessage.value = null
        return executionProfileRequestGeneration
    }

    private fun isCurrentExecutionProfileRequest(generation: Long, target: ExecutionProfileRequestTarget): Boolean {
        // A create-scope response only counts while no conversation is active; a turn-start
        // response only counts while its own conversation is the active one.
        if (
            executionProfileRequestGeneration != generation ||
            executionProfileRequestTarget != target
        ) {
            return false
        }
        // For example, a create-scope response is discarded once a conversation has been opened,
        // even if its generation is still current.
        return when (target.scope) {
            SidecarExecutionProfileScope.CONVERSATION_CREATE ->
                activeConversationKey == null &&
                    currentExecutionProfileRequestTarget(target.scope, conversationId = null) == target
            SidecarExecutionProfileScope.TURN_START ->
                activeConversationKey?.conversationId == target.conversationId &&
                    currentExecutionProfileRequestTarget(target.scope, target.conversationId) == target
        }
    }

    // A superseded request leaves loading to the request that replaced it.
    private fun finishExecutionProfileRequest(
        generation: Long,
        target: ExecutionProfileRequestTarget,
    ) {
        if (executionProfileRequestGeneration != generation || executionProfileRequestTarget != target) return
        executionProfileRequestTarget = null
        _isLoadingExecutionProfile.value = false
    }

    // Publishes the catalog's models to the session, then picks the model: the preferred
    // selection's model if present in the catalog, else the session's current model if present,
    // else the first option or "". For example, preferred "m2" that is missing with current "m1"
    // that is present keeps "m1".
    private fun publishExecutionProfileModels(
        catalog: SidecarExecutionProfileCatalog,
        preferredSelection: SidecarExecutionProfileSelection?,
    ) {
        val options = catalog.models.map { model ->
            SidecarModelOption(model.optionId, model.title)
        }
        session.replaceModels(options)
        val preferredModelId = preferredSelection?.modelOptionId
            ?.takeIf { modelId -> modelId.isNotBlank() && options.any { it.id == modelId } }
        if (preferredModelId != null) {
            session.selectModel(preferredModelId)
            val preferred = SidecarExecutionProfileSelectionPolicy.selectModel(
                catalog = catalog,
                base = preferredSelection,
                modelOptionId = selectedModelId.value.orEmpty(),
            )
            publishExecutionProfileSelection(catalog, preferred)
            return
        }
        if (options.any { it.id == selectedModelId.value }) {
            val preserved = SidecarExecutionProfileSelectionPolicy.selectModel(
                catalog = catalog,
                base = preferredSelection,
                modelOptionId = selectedModelId.value.orEmpty(),
            )
            publishExecutionProfileSelection(catalog, preserved)
            return
        }
        session.selectModel(options.firstOrNull()?.id.orEmpty())
        val selection = SidecarExecutionProfileSelectionPolicy.selectModel(
            catalog = catalog,
            base = preferredSelection,
            modelOptionId = selectedModelId.value.orEmpty(),
        )
        publishExecutionProfileSelection(catalog, selection)
    }

    // Incrementing the generation makes any in-flight profile response stale. Readiness becomes
    // NOT_REQUIRED until a new load sets it.
    private fun resetExecutionProfileState(clearModels: Boolean) {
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

    // True when the selected agent owns the key and either needs no profile, or has a READY-like
    // profile loaded for exactly this conversation's current target.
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

    // Applies the session's current model to the catalog. If the policy yields nothing, the stored
    // selection is used, and then an empty selection.
    private fun selectedExecutionProfile(
        catalog: SidecarExecutionProfileCatalog?,
        base: SidecarExecutionProfileSelection?,
    ): SidecarExecutionProfileSelection {
        return SidecarExecutionProfileSelectionPolicy.selectModel(
            catalog = catalog,
            base = base,
            modelOptionId = selectedModelId.value.orEmpty(),
        ) ?: base ?: SidecarExecutionProfileSelection()
    }

    // Throws when a turn cannot start yet. A stored profile error is reported as is, and otherwise
    // the message depends on whether a load is still running.
    private fun ensureTurnStartExecutionProfileReady(key: SidecarConversationKey) {

        if (turnStartExecutionProfileAllowsDispatch(key)) {

            return

        }

        _executionProfileErrorMessage.value?.trim()?.takeIf { it.isNotEmpty() }?.let { message ->

            throw SidecarControllerError.controlFailed(message)

        }

        val message =

            if (_turnStartExecutionProfileReadiness.value == AssistantWorkExecutionProfileReadiness.LOADING) {

                "正在读取执行配置"

            } else {

                "执行配置尚未就绪，请重试"

            }

        throw SidecarControllerError.controlFailed(message)

    }

    // Requests snapshots until one at or above the given revision, and with a token when required,
    // arrives or the deadline passes. Each wait is at most 4 s. Empty-token snapshots and errors
    // are retried after 800 ms, and an error at the deadline is rethrown.
    internal suspend fun syncConversationSnapshot(

        key: SidecarConversationKey,

        minimumRevision: Long,

        requireSourceStateToken: Boolean,

        timeoutMs: Long,

    ): SidecarConversationSnapshotState {

        val channel = session.controlChannel()

            ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")

        val deadline = System.currentTimeMillis() + timeoutMs

        var requestMinimumRevision = minimumRevision

        while (true) {

            if (System.currentTimeMillis() >= deadline) {

                throw SidecarControllerError.controlFailed("会话快照尚未就绪")

            }

            try {

                // For example, with 2 500 ms left the wait is 2 500 ms. A deadline just passed
                // between checks still gets 1 ms.
                val waitMs = min(4_000L, (deadline - System.currentTimeMillis()).coerceAtLeast(1L))

                val snapshot = channel.requestConversationSnapshotAndWait(

                    key = key,

                    minimumRevision = requestMinimumRevision,

                    requireSourceStateToken = requireSourceStateToken,

                    timeoutMs = waitMs,

                )

                // The minimum revision advances, so a later retry never accepts an older snapshot.
                requestMinimumRevision = snapshot.revision

                if (requireSourceStateToken && snapshot.sourceStateToken.isEmpty()) {

                    delay(800)

                    continue

                }

                return snapshot

            } catch (error: CancellationException) {

                throw error

            } catch (error: Exception) {

                if (System.currentTimeMillis() >= deadline) throw error

                delay(800)

            }

        }

    }

    // Polls for a post-send snapshot in the background: up to three attempts of 12 s, 1.2 s apart,
    // stopping once a snapshot with a token arrives. Only the last attempt's error is shown, and a
    // token clears any profile error.
    private fun beginConversationRefreshAfterSend(

        key: SidecarConversationKey,

        baselineRevision: Long,

    ) {

        conversationRefreshJob?.cancel()

        conversationRefreshJob = viewModelScope.launch {

            var sourceStateToken = ""

            repeat(3) { attempt ->

                if (sourceStateToken.isNotEmpty()) return@repeat

                try {

                    val snapshot = syncConversationSnapshot(

                        key = key,

                        minimumRevision = baselineRevision,

                        requireSourceStateToken = false,

                        timeoutMs = 12_000,

                    )

                    sourceStateToken = snapshot.sourceStateToken

                    if (sourceStateToken.isNotEmpty()) return@repeat

                } catch (error: CancellationException) {

                    throw error

                } catch (error: Exception) {

                    if (attempt == 2) {

                        _errorMessage.value =

                            error.message ?: "会话快照同步失败"

                    }

                }

                // Skipped after a successful attempt because return@repeat above leaves the
                // iteration before this line.
                if (attempt < 2) delay(1_200)

            }

            if (sourceStateToken.isNotEmpty()) {

                _executionProfileErrorMessage.value = null

            }

        }

    }

    // Treats an error as a source-state conflict when its message contains "SourceStateChanged",
    // ignoring case, or the source-state marker text.
    private fun shouldRetryFollowUpControlError(error: Exception): Boolean {

        val message = error.message.orEmpty()

        return message.contains("SourceStateChanged", ignoreCase = true) || "源状态" in message

    }

    // Workstation and agent captured when a directory refresh starts, compared again before its
    // result is applied.
    private data class DirectoryRefreshRequestTarget(

        val workstationId: String,

        val agentInstanceId: String,

    )

    // Prefers an agent of the selected workstation, then any workstation's agent with this id, and
    // falls back to the raw id.
    private fun displayNameForAgent(agentId: String): String {

        selectedAgents.value.firstOrNull { it.id == agentId }?.displayName?.let { return it }

        return workstations.value

            .flatMap { session.agents(it.id) }

            .firstOrNull { it.id == agentId }

            ?.displayName

            ?: agentId

    }

    /** 立即展示待确认的用户气泡。 */

    private fun appendPendingUserMessage(text: String) {

        // The anchor is the snapshot timeline length at send time, 0 when there is no snapshot.
        val currentTimelineLength = conversationSnapshot?.timeline?.size ?: 0

        pendingOutboundUserTexts.add(text)

        pendingOutboundUserAnchors[text] = currentTimelineLength

        isAwaitingAgentReply = true

        rebuildChatMessages()

    }

    /** 撤回待确认气泡。 */

    private fun removePendingUserMessage(text: String) {

        // Removes the newest copy of the text. The anchor is kept while another copy is still
        // pending; for example, two pending "ok" become one and the shared anchor stays.
        val index = pendingOutboundUserTexts.indexOfLast { it == text }

        if (index >= 0) {

            pendingOutboundUserTexts.removeAt(index)

        }

        if (pendingOutboundUserTexts.none { it == text }) {

            pendingOutboundUserAnchors.remove(text)

        }

        // Cleared unconditionally, even if another pending message is still waiting.
        isAwaitingAgentReply = false

        rebuildChatMessages()

    }

    // Builds the displayed timeline: snapshot or local initial message, merged with pending user
    // texts, then stale and resolved reasoning removed, then the thinking placeholder appended
    // while a reply is awaited and the policy allows it.
    private fun rebuildChatMessages() {

        val merged = mergedTimelineForAwaitingState(

            snapshotTimeline = conversationSnapshot?.timeline ?: emptyList(),

            pendingUserTexts = pendingOutboundUserTexts,

        )

        val withoutStaleReasoning = AssistantWorkChatTimelineDisplayPolicy
            .suppressReasoningWhileAwaitingFirstReply(merged, isAwaitingAgentReply)

        val withoutResolvedReasoning = AssistantWorkChatTimelineDisplayPolicy
            .removingResolvedReasoningEntries(withoutStaleReasoning)

        val withThinking = if (
            AssistantWorkChatTimelineDisplayPolicy.shouldAppendOptimisticThinking(
                isAwaitingAgentReply = isAwaitingAgentReply,
                timelineItems = withoutResolvedReasoning,
                optimisticThinkingEntryID = OPTIMISTIC_THINKING_ID,
            )
        ) {
            // The placeholder shows the snapshot's live status text when it is not blank.
            withoutResolvedReasoning + SidecarTimelineEntry.Reasoning(
                id = OPTIMISTIC_THINKING_ID,
                summary = conversationSnapshot?.liveStatusText?.takeIf { it.isNotBlank() }
                    ?: "思考中...",
            )

        } else {

            withoutResolvedReasoning

        }

        _chatTimeline.value = withThinking

    }

    // The local initial message stands in only while the snapshot timeline is empty. Pending texts
    // are merged at their recorded anchors.
    private fun mergedTimelineForAwaitingState(

        snapshotTimeline: List<SidecarTimelineEntry>,

        pendingUserTexts: List<String>,

    ): List<SidecarTimelineEntry> {

        val timeline = if (snapshotTimeline.isEmpty()) {

            initialUserMessage?.takeIf { it.isNotEmpty() }?.let { text ->

                listOf(

                    SidecarTimelineEntry.UserMessage(

                        id = "local-initial",

                        text = text,

                    ),

                )

            } ?: emptyList()

        } else {

            snapshotTimeline

        }

        return AssistantWorkChatTimelineDisplayPolicy.mergingPendingUserMessages(
            snapshotTimeline = timeline,
            pendingUserTexts = pendingUserTexts,
            pendingAnchors = pendingOutboundUserAnchors,
        )

    }

    // A null message means the send may proceed. The picker flags tell the UI which selector to
    // open for a missing directory or model.
    data class DispatchValidation(

        val message: String? = null,

        val openDirectoryPicker: Boolean = false,

        val openModelPicker: Boolean = false,

    )

    // Two private carrier types nested in the view model: one that holds the target of an
    // execution profile request, and one that holds a loaded directory catalog with its
    // options and browser levels.
    private data class ExecutionProfileRequestTarget(
        val agentInstanceId: String,
        val workspaceId: String?,
        val conversationId: String?,
        val scope: SidecarExecutionProfileScope
    )

    // browserLevels is empty for the project route and holds only the root level for the
    // standalone route.
    private data class LoadedDirectoryCatalog(
        val route: SidecarNewTaskRoute,
        val options: List<AssistantWorkDirectoryOption>,
        val browserLevels: List<SidecarDirectoryLevel>
    )
}
