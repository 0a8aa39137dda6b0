package com.belleria.feature.sidecar.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkActiveConversationContext
import com.belleria.feature.sidecar.domain.AssistantWorkChatConnectionExitState
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryWorkstationGroup
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.AssistantWorkExecutionProfileReadiness
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarFollowUpMode
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.domain.SidecarWorkstation
import com.belleria.feature.sidecar.domain.SidecarWorkstationOrdering
import com.belleria.feature.sidecar.domain.SidecarWorkstationOverview
import com.belleria.feature.sidecar.domain.SidecarWorkstationPresentationMapper
import com.belleria.feature.sidecar.session.SidecarControllerSession
import com.belleria.feature.sidecar.session.SidecarDirectoryOption
import com.belleria.feature.sidecar.session.SidecarModelOption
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
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(
    private val session: SidecarControllerSession,
    private val savedStateHandle: SavedStateHandle,
    private val memberAccessTokenProvider: () -> String?,
) : ViewModel() {

    val workstations: StateFlow<List<SidecarWorkstation>> = session.workstations

    val notice: StateFlow<String?> = session.notice

    val syncing: StateFlow<Boolean> = session.syncing

    // ---- 工作台概览状态 ----

    val bound: StateFlow<Boolean> = session.bound

    private val _isSyncingDevices = MutableStateFlow(false)
    val isSyncingDevices: StateFlow<Boolean> = _isSyncingDevices.asStateFlow()

    private val _hasCompletedInitialWorkTabSync = MutableStateFlow(false)
    val hasCompletedInitialWorkTabSync: StateFlow<Boolean> =
        _hasCompletedInitialWorkTabSync.asStateFlow()

    private val _isAwaitingWorkstationPresence = MutableStateFlow(false)
    val isAwaitingWorkstationPresence: StateFlow<Boolean> =
        _isAwaitingWorkstationPresence.asStateFlow()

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
                    hasCompleteAgentBaseline = session.hasCompleteAgentBaseline(w.id),
                ) },
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList(),
        )

    // ---- 对话历史 / 新建会话 ----

    /** 已加载的历史摘要。 */
    private val _history = MutableStateFlow<List<AssistantWorkChatHistoryTaskItem>>(emptyList())
    val history: StateFlow<List<AssistantWorkChatHistoryTaskItem>> = _history.asStateFlow()

    /** 工作台「任务进行中」列表。 */
    val runningTasksForWorkHome: StateFlow<List<AssistantWorkChatHistoryTaskItem>> =
        history
            .map { tasks -> tasks.filter { it.status == TaskStatus.RUNNING } }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = emptyList(),
            )

    private val _chatHistoryGroups =
        MutableStateFlow<List<AssistantWorkChatHistoryWorkstationGroup>>(emptyList())
    val chatHistoryGroups: StateFlow<List<AssistantWorkChatHistoryWorkstationGroup>> =
        _chatHistoryGroups.asStateFlow()

    private val _archivedChatHistoryGroups =
        MutableStateFlow<List<AssistantWorkChatHistoryWorkstationGroup>>(emptyList())
    val archivedChatHistoryGroups: StateFlow<List<AssistantWorkChatHistoryWorkstationGroup>> =
        _archivedChatHistoryGroups.asStateFlow()

    private val _isChatHistoryLoading = MutableStateFlow(false)
    val isChatHistoryLoading: StateFlow<Boolean> = _isChatHistoryLoading.asStateFlow()

    private val _isOpeningHistoryConversation = MutableStateFlow(false)
    val isOpeningHistoryConversation: StateFlow<Boolean> =
        _isOpeningHistoryConversation.asStateFlow()

    private val _openingHistoryConversationTitle = MutableStateFlow<String?>(null)
    val openingHistoryConversationTitle: StateFlow<String?> =
        _openingHistoryConversationTitle.asStateFlow()

    /** 历史对话切换过渡期的任务 id。 */
    private val _openingHistoryTaskId = MutableStateFlow<String?>(null)
    val openingHistoryTaskId: StateFlow<String?> =
        _openingHistoryTaskId.asStateFlow()

    /** 当前对话的 conversation id。 */
    private val _activeConversationId = MutableStateFlow<String?>(null)
    val activeConversationId: StateFlow<String?> = _activeConversationId.asStateFlow()

    /** 当前对话所在工作站与目录归属。 */
    private val _activeConversationContext =
        MutableStateFlow<AssistantWorkActiveConversationContext?>(null)
    val activeConversationContext: StateFlow<AssistantWorkActiveConversationContext?> =
        _activeConversationContext.asStateFlow()

    // ---- 新建会话 ----

    val selectedWorkstationId: StateFlow<String?> = session.selectedWorkstationId

    val directories: StateFlow<List<SidecarDirectoryOption>> = session.directories

    val models: StateFlow<List<SidecarModelOption>> = session.models

    val selectedDirectoryId: StateFlow<String?> = session.selectedDirectoryId

    val selectedModelId: StateFlow<String?> = session.selectedModelId

    /** Control readiness taken from the controller session. */
    val controlReady: StateFlow<Boolean> = session.controlReady

    /** Chat session connection state taken from the controller session. */
    val isChatSessionConnecting: StateFlow<Boolean> = session.isChatSessionConnecting

    val lastError: StateFlow<String?> = session.lastError

    /**
     * One extra buffer slot lets a non-suspending emit succeed while no collector is ready. A
     * second request before that one is taken is not buffered.
     */
    private val _chatSessionExitRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val chatSessionExitRequests: SharedFlow<Unit> = _chatSessionExitRequests.asSharedFlow()

    internal val chatConnectionExitState = AssistantWorkChatConnectionExitState()

    /** 当前执行者 id；null 表示尚未选择执行者。 */
    private val _selectedAgentId = MutableStateFlow<String?>(null)
    val selectedAgentId: StateFlow<String?> = _selectedAgentId.asStateFlow()

    /**
     * The revision value is ignored. It only forces a recompute, because agents are read from the
     * session rather than from the flow. WhileSubscribed(5_000) keeps this upstream alive for 5
     * seconds after the last subscriber leaves.
     */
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

    /**
     * Resolves the selected id against the current workstation's agents. A null id gives null. An
     * id missing from a non-empty list also gives null.
     */
    val selectedAgent: StateFlow<SidecarAgentInstance?> =
        combine(selectedAgents, selectedAgentId) { agents, id ->
            id?.let { selectedId ->
                agents.find { it.agentId == selectedId }
                    ?: if (agents.isEmpty() && selectedId == AssistantWorkChatTimeline.LOCAL_AGENT_ID) {
                        // When no agents are listed yet, the local agent id still resolves to a
                        // default placeholder instance. This lets that selection work before any
                        // agent list exists.
                        SidecarAgentInstance(
                            workstationId = "",
                            agentId = selectedId,
                            agentLabel = "默认执行者",
                            isDefault = true,
                        )
                    } else {
                        null
                    }
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = null,
        )

    /**
     * Kept in step with the selected agent id. Both are set together when a fallback agent is
     * chosen and cleared together when no agent remains.
     */
    private val _selectedAgentRoute = MutableStateFlow<SidecarNewTaskRoute?>(null)
    val selectedAgentRoute: StateFlow<SidecarNewTaskRoute?> = _selectedAgentRoute.asStateFlow()

    /** 工区下拉列表。 */
    private val _workDirectories = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    val workDirectories: StateFlow<List<AssistantWorkDirectoryOption>> = _workDirectories.asStateFlow()

    /** 当前目录浏览面包屑。 */
    private val _directoryBrowserLevels = MutableStateFlow<List<SidecarDirectoryLevel>>(emptyList())
    val directoryBrowserLevels: StateFlow<List<SidecarDirectoryLevel>> =
        _directoryBrowserLevels.asStateFlow()

    private val _isDirectoryBrowsing = MutableStateFlow(false)
    val isDirectoryBrowsing: StateFlow<Boolean> = _isDirectoryBrowsing.asStateFlow()

    private val _isLoadingDirectories = MutableStateFlow(false)
    val isLoadingDirectories: StateFlow<Boolean> = _isLoadingDirectories.asStateFlow()

    /** 可保存到的工作区目录。 */
    private val _workspaceSaveLocations =
        MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    val workspaceSaveLocations: StateFlow<List<AssistantWorkDirectoryOption>> =
        _workspaceSaveLocations.asStateFlow()

    private val _isLoadingWorkspaceSaveLocations = MutableStateFlow(false)
    val isLoadingWorkspaceSaveLocations: StateFlow<Boolean> =
        _isLoadingWorkspaceSaveLocations.asStateFlow()

    private val _isDispatching = MutableStateFlow(false)
    val isDispatching: StateFlow<Boolean> = _isDispatching.asStateFlow()

    // ---- 工作台同步失败态 ----

    private val _workstationSyncFailed = MutableStateFlow(false)
    val workstationSyncFailed: StateFlow<Boolean> = _workstationSyncFailed.asStateFlow()

    private val _workstationSyncErrorMessage = MutableStateFlow<String?>(null)
    val workstationSyncErrorMessage: StateFlow<String?> = _workstationSyncErrorMessage.asStateFlow()

    private val _workstationRealtimeErrorMessage = MutableStateFlow<String?>(null)
    val workstationRealtimeErrorMessage: StateFlow<String?> =
        _workstationRealtimeErrorMessage.asStateFlow()

    private val _noticeMessage = MutableStateFlow<String?>(null)
    val noticeMessage: StateFlow<String?> = _noticeMessage.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    // ---- 执行档案 ----

    private val _isLoadingExecutionProfile = MutableStateFlow(false)
    val isLoadingExecutionProfile: StateFlow<Boolean> = _isLoadingExecutionProfile.asStateFlow()

    private val _selectedExecutionModel = MutableStateFlow<SidecarExecutionModelOption?>(null)
    val selectedExecutionModel: StateFlow<SidecarExecutionModelOption?> =
        _selectedExecutionModel.asStateFlow()

    private val _selectedReasoningOptionId = MutableStateFlow("")
    val selectedReasoningOptionId: StateFlow<String> = _selectedReasoningOptionId.asStateFlow()

    private val _executionProfileErrorMessage = MutableStateFlow<String?>(null)
    val executionProfileErrorMessage: StateFlow<String?> =
        _executionProfileErrorMessage.asStateFlow()

    /**
     * A turn starts as not needing an execution profile until one is required.
     */
    private val _turnStartExecutionProfileReadiness =
        MutableStateFlow(AssistantWorkExecutionProfileReadiness.NOT_REQUIRED)
    val turnStartExecutionProfileReadiness: StateFlow<AssistantWorkExecutionProfileReadiness> =
        _turnStartExecutionProfileReadiness.asStateFlow()

    /**
     * A failed sync is passed as still syncing, so the summary shows the syncing wording instead
     * of counts from a stale list.
     */
    val workstationSummary: StateFlow<String> =
        combine(workstations, isSyncingDevices, workstationSyncFailed) { ws, syncing, syncFailed ->
            val presenter = SidecarWorkstationPresentationStore(ws)
            presenter.userVisibleSummary(
                isSyncingDevices = syncing || syncFailed,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = "0 台 · 0 在线",
        )

    /**
     * False while syncing, so an empty list during a sync does not show as bound-but-empty.
     */
    val boundButEmpty: StateFlow<Boolean> =
        combine(bound, workstations, syncing) { isBound, ws, syncing ->
            // 已绑定、未在同步、工作站列表为空
            isBound && ws.isEmpty() && !syncing
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = false,
        )

    /** 工作台概览的错误文案。 */
    val workOverviewErrorMessage: StateFlow<String?> =
        combine(errorMessage) { values ->
            val error = values[0]
            // A blank error message is treated as no error.
            when {
                !error.isNullOrBlank() -> error
                else -> null
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = null,
        )

    // ---- 会话 UI 状态 ----

    private val _chatTimeline = MutableStateFlow<List<AssistantWorkChatMessage>>(emptyList())
    val chatTimeline: StateFlow<List<AssistantWorkChatMessage>> = _chatTimeline.asStateFlow()

    private val _conversationArchiveState =
        MutableStateFlow<AssistantWorkConversationArchiveState?>(null)
    val conversationArchiveState: StateFlow<AssistantWorkConversationArchiveState?> =
        _conversationArchiveState.asStateFlow()

    private val _isRestoringConversation = MutableStateFlow(false)
    val isRestoringConversation: StateFlow<Boolean> = _isRestoringConversation.asStateFlow()

    /**
     * Ids of history tasks with a management action in flight. A set keeps each id at most once.
     */
    private val _managingHistoryTaskIds = MutableStateFlow<Set<String>>(emptySet())
    val managingHistoryTaskIds: StateFlow<Set<String>> = _managingHistoryTaskIds.asStateFlow()

    private val _conversationState = MutableStateFlow<AssistantWorkConversationState?>(null)
    val conversationState: StateFlow<AssistantWorkConversationState?> = _conversationState.asStateFlow()

    private val _isLoadingOlderHistory = MutableStateFlow(false)
    val isLoadingOlderHistory: StateFlow<Boolean> = _isLoadingOlderHistory.asStateFlow()

    private val _historyLoadError = MutableStateFlow<String?>(null)
    val historyLoadError: StateFlow<String?> = _historyLoadError.asStateFlow()

    private val _isStoppingTurn = MutableStateFlow(false)
    val isStoppingTurn: StateFlow<Boolean> = _isStoppingTurn.asStateFlow()

    /** 活动会话发送目标策略。 */
    private val _followUpMode = MutableStateFlow(SidecarFollowUpMode.STEER)
    val followUpMode: StateFlow<SidecarFollowUpMode> = _followUpMode.asStateFlow()

    /** 排队等待发送的后续消息。 */
    private val _queuedFollowUps =
        MutableStateFlow<List<AssistantWorkChatMessage.QueuedFollowUp>>(emptyList())
    val queuedFollowUps: StateFlow<List<AssistantWorkChatMessage.QueuedFollowUp>> =
        _queuedFollowUps.asStateFlow()

    /** 队列是否已暂停。 */
    private val _queuePaused = MutableStateFlow(false)
    val queuePaused: StateFlow<Boolean> = _queuePaused.asStateFlow()

    private val _dispatchingQueuedFollowUpId = MutableStateFlow<String?>(null)
    val dispatchingQueuedFollowUpId: StateFlow<String?> = _dispatchingQueuedFollowUpId.asStateFlow()

    /**
     * Ids of interactions being submitted. An expired session rejects them.
     */
    private val _submittingInteractionIds = MutableStateFlow<Set<String>>(emptySet())
    val submittingInteractionIds: StateFlow<Set<String>> = _submittingInteractionIds.asStateFlow()

    /**
     * Forms are kept in the SavedStateHandle, so drafts survive process recreation.
     */
    private val userInputStore = SidecarUserInputForms(savedStateHandle)

    private val userInputForms: StateFlow<Map<String, AssistantWorkUserInputForm>> =
        userInputStore.forms

    // ---- 进入对话后锁定会话上下文 ----

    val isSessionContextLocked: StateFlow<Boolean> =
        combine(
            _activeConversationId,
            chatTimeline,
            isOpeningHistoryConversation,
        ) { conversationId, timeline, opening ->
            conversationId != null || timeline.isNotEmpty() || opening
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = false,
        )

    /** 待发送的用户消息文本及其锚点。 */
    private val pendingOutboundUserTexts = mutableListOf<String>()
    /**
     * These plain collections are not observable. Changes to them do not update any StateFlow.
     */
    private val pendingOutboundUserAnchors = mutableMapOf<RequestId, String>()
    /**
     * Image work started by the cache is tied to this ViewModel's scope.
     */
    val attachmentImages = SidecarAttachmentImageCache(viewModelScope)
    init {
        viewModelScope.launch {
            // Tracks the previous bound state, starting from the current value.
            var wasBound = session.bound.value
            session.bound.collect { isBound ->
                if (wasBound && !isBound) {
                    clearLatestActiveThread()
                    resetRestoredChatUiForUnbind()
                }
                wasBound = isBound
            }
        }
        viewModelScope.launch {
            // The values are dropped. The combine only reruns the block when either the
            // workstations or the agents revision changes.
            combine(session.workstations, session.agentsRevision) { _, _ -> Unit }
                .collect {
                    // The agent selection is confirmed before a post-pairing thread is adopted, so
                    // adoption sees the confirmed agent.
                    applySelectedAgentConfirmation()
                    adoptPostPairingActiveThreadIfNeeded()
                }
        }
        viewModelScope.launch {
            session.lastError.collect { error ->
                error?.takeIf { it.isNotBlank() }?.let { message ->
                    applyActiveThreadErrorToTimeline(message)
                    // An exact match on the expired-session message fails in-flight interactions
                    // and drains queued outbound messages with that message. Other errors only
                    // reach the timeline.
                    if (message == AUTH_SESSION_EXPIRED_MESSAGE) {
                        rejectSubmittingUserInteractions()
                        drainPendingOutboundMessages(AUTH_SESSION_EXPIRED_MESSAGE)
                    }
                    // Any error containing the unbound marker text is handled like an unbind from
                    // the bound flow. Both paths run the same two resets in the same order.
                    if (message.indexOf("未绑定") >= 0) {
                        clearLatestActiveThread()
                        resetRestoredChatUiForUnbind()
                    }
                }
            }
        }
        // Keeps the agent selection valid as the agent list changes. The current id is kept if it
        // is still listed. Otherwise the default agent is picked, then the first agent.
        viewModelScope.launch {
            combine(selectedAgents, isChatSessionConnecting) { agents, connecting ->
                agents to connecting
            }.collect { (agents, connecting) ->
                val id = selectedAgentId.value ?: return@collect
                // Returning here leaves an agent that is still listed untouched. Re-selecting it
                // would call into the session again.
                if (agents.any { it.agentId == id }) return@collect
                val fallback = agents.firstOrNull { it.isDefault } ?: agents.firstOrNull()
                // The session route is switched before the local id and route. That way all three
                // point at the same fallback agent.
                if (fallback != null) {
                    session.selectAgent(fallback.route)
                    _selectedAgentId.value = fallback.agentId
                    _selectedAgentRoute.value = fallback.route
                } else if (!connecting) {
                    // No agent left and no connection in progress: drop the selection.
                    _selectedAgentId.value = null
                    _selectedAgentRoute.value = null
                }
            }
        }
        // Uploads pending attachment images once control is ready and an agent target is known.
        // Pending images are read here but not observed. So this reruns only when readiness or the
        // agent selection changes.
        viewModelScope.launch {
            combine(
                controlReady,
                selectedAgent,
                selectedAgentId,
            ) { ready, agent, agentId -> Triple(ready, agent, agentId) }
                .collect { (ready, agent, agentId) ->
                    if (!ready) return@collect
                    val pending = attachmentImages.pendingItems.value
                    if (pending.isEmpty()) return@collect
                    // The resolved agent's route is preferred. If the agent is not in the list, a
                    // route is built from the selected workstation and agent ids. If either id is
                    // null, nothing is uploaded.
                    val route = agent?.route
                        ?: agentId?.let { id ->
                            selectedWorkstationId.value?.let { workstationId ->
                                SidecarNewTaskRoute(workstationId, id)
                            }
                        }
                    if (route != null) uploadPendingAttachmentImages(route)
                }
        }
        // The handler only launches work, so catalog updates are applied in viewModelScope. They
        // are cancelled when the ViewModel is cleared.
        session.setCatalogUpdateHandler {
            viewModelScope.launch { applyCatalogDirectoryOptions() }
        }
    }

}
