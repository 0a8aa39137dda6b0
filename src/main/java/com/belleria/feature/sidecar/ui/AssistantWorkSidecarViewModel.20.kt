package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkChatChromeDisplay
import com.belleria.feature.sidecar.domain.AssistantWorkChatDirectoryRefreshPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarDirectoryEntry
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarFollowUpMode
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.domain.SidecarQueuedFollowUp
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry
import com.belleria.feature.sidecar.domain.SidecarWorkstation
import com.belleria.feature.sidecar.platform.PlatformRequestException
import com.belleria.feature.sidecar.session.SidecarControllerSession
import com.belleria.feature.sidecar.session.SidecarDirectoryOption
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(
    internal val session: SidecarControllerSession
) : ViewModel() {

    private var directoryRefreshGeneration: Long = 0L

    /**
     * Starts true, so the presence wait is not started before the first sync.
     */
    private val _isSyncingDevices = MutableStateFlow(true)
    private val _hasCompletedInitialWorkTabSync = MutableStateFlow(false)
    /** 同步收束后，会话已绑定但仍无在线工作站时为 true。 */
    private val _isAwaitingWorkstationPresence = MutableStateFlow(false)
    internal val _isOpeningHistoryConversation = MutableStateFlow(false)
    internal val _openingHistoryConversationTitle = MutableStateFlow("")
    internal val _openingHistoryTaskId = MutableStateFlow("")
    private val _activeConversationId = MutableStateFlow("")
    private val selectedWorkstationId: StateFlow<String?> = MutableStateFlow<String?>(null)
    private val _selectedAgentId = MutableStateFlow("")
    private val _selectedAgentRoute = MutableStateFlow(SidecarNewTaskRoute.None)
    private val _workDirectories = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    private val _isLoadingDirectories = MutableStateFlow(false)
    private val _isDispatching = MutableStateFlow(false)
    private val _workstationRealtimeErrorMessage = MutableStateFlow<String?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _chatTimeline = MutableStateFlow<List<SidecarTimelineEntry>>(emptyList())
    private val _conversationState = MutableStateFlow<SidecarConversationSnapshotState?>(null)
    private val _isLoadingOlderHistory = MutableStateFlow(false)
    private val _historyLoadError = MutableStateFlow<String?>(null)
    private val _isStoppingTurn = MutableStateFlow(false)
    private val _followUpMode = MutableStateFlow(SidecarFollowUpMode.STEER)
    private val _queuedFollowUps = MutableStateFlow<List<SidecarQueuedFollowUp>>(emptyList())
    private val _queuePaused = MutableStateFlow(false)
    private val _dispatchingQueuedFollowUpId = MutableStateFlow<String?>(null)
    private val _submittingInteractionIds = MutableStateFlow<Set<String>>(emptySet())

    val workstations: StateFlow<List<SidecarWorkstation>> = MutableStateFlow(emptyList())
    internal var conversationSnapshot: SidecarConversationSnapshotState? = null

    private var conversationRefreshJob: Job? = null
    private var queuedFollowUpDispatchJob: Job? = null
    private var pendingOutboundUserTexts: MutableList<String> = mutableListOf()
    private var pendingOutboundUserAnchors: MutableMap<String, Int> = mutableMapOf()
    internal var isAwaitingAgentReply: Boolean = false
    private var initialUserMessage: String? = null

    private var presenceWaitJob: Job? = null

    private var directoryRefreshJob: Job? = null

    private fun publishDirectoryLevel(level: SidecarDirectoryLevel) {
        val displayName = level.displayName
        publishWorkDirectories(level.entries.map { entry -> mapDirectoryEntry(entry, displayName) })
    }

    private fun publishWorkDirectories(options: List<AssistantWorkDirectoryOption>) {
        // Deduplicates by id and keeps the first option seen for each id, in first-seen order. For
        // example, [a, b, a'] becomes [a, b], and a' is dropped.
        val unique = options
            .fold(mutableMapOf<String, AssistantWorkDirectoryOption>()) { acc, item ->
                acc.getOrPut(item.id) { item }
                acc
            }
            .values
            .toList()
        _workDirectories.value = unique
        // The session gets the same deduplicated list that the UI shows.
        session.replaceDirectories(
            unique.map { SidecarDirectoryOption(it.id, it.name) }
        )
    }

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

    /**
     * Each refresh captures this value. The result is checked against directoryRefreshGeneration
     * when it returns.
     */
    private fun beginDirectoryRefreshRequest(): Long {
        directoryRefreshGeneration += 1
        return directoryRefreshGeneration
    }

    /** 作废仍在进行中的目录刷新。 */
    private fun invalidateDirectoryRefreshRequests() {
        directoryRefreshJob?.cancel()
        directoryRefreshJob = null
        // Bumping the generation makes any result still in flight fail the generation check, even
        // if it arrives after cancel().
        directoryRefreshGeneration += 1
        // The job was cancelled, so nothing else will clear the loading flag.
        _isLoadingDirectories.value = false
    }

    /**
     * A result applies only when its generation is the latest one. Its target workstation and
     * agent, the current selection and the context-lock state are also passed to the policy.
     */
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

    private fun beginWorkstationPresenceWaitIfNeeded() {
        // Waits only once the initial work-tab sync has finished and no device sync is running.
        if (!_hasCompletedInitialWorkTabSync.value || _isSyncingDevices.value) {
            return
        }
        prepareWorkstationPresenceWaitBeforeCompletingSync()
    }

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
        // Only one presence poller runs at a time. A new call replaces the previous one.
        presenceWaitJob?.cancel()
        val list = workstations.value
        val shouldAwait = session.isBound() && list.isNotEmpty() && !list.any { it.isOnline }
        _isAwaitingWorkstationPresence.value = shouldAwait
        if (!shouldAwait) {
            presenceWaitJob = null
            return
        }
        // Polls at most 40 × 200 ms, about 8 s. After that the waiting flag is cleared even if no
        // workstation came online.
        presenceWaitJob = viewModelScope.launch {
            repeat(40) {
                if (workstations.value.any { it.isOnline }) {
                    _isAwaitingWorkstationPresence.value = false
                    presenceWaitJob = null
                    return@launch
                }
                delay(200)
            }
            if (!workstations.value.any { it.isOnline }) {
                _isAwaitingWorkstationPresence.value = false
            }
            presenceWaitJob = null
        }
    }

    internal fun applyRealtimeErrorFromSession() {
        val list = workstations.value
        val raw = session.lastError.value?.trim().orEmpty()
        // An error is shown only when the session is bound, at least one workstation exists, none
        // is online, and the error is non-blank and not a benign close reason.
        _workstationRealtimeErrorMessage.value = when {
            !session.isBound() -> null
            list.isEmpty() -> null
            list.any { it.isOnline } -> null
            raw.isBlank() -> null
            SidecarControllerSession.isBenignRealtimeCloseReason(raw) -> null
            else -> raw
        }
    }

    /**
     * Platform errors show their message as is, which may be empty. Other errors fall back to the
     * class simple name when the message is blank.
     */
    private fun userFacingMessage(error: Throwable): String =
        if (error is PlatformRequestException) {
            error.message.orEmpty()
        } else {
            error.message.orEmpty().ifBlank { error.javaClass.simpleName }
        }

    internal fun isSessionContextLockedNow(): Boolean =
        AssistantWorkChatChromeDisplay.isSessionContextLocked(
            _activeConversationId.value,
            _chatTimeline.value.isNotEmpty(),
            _isOpeningHistoryConversation.value
        )

    private fun resetConversationFollowUpState() {
        // The refresh and queue jobs are cancelled before the state is cleared, so they don't keep
        // running on a reset conversation.
        conversationRefreshJob?.cancel()
        conversationRefreshJob = null
        queuedFollowUpDispatchJob?.cancel()
        queuedFollowUpDispatchJob = null
        conversationSnapshot = null
        _conversationState.value = null
        _isLoadingOlderHistory.value = false
        _historyLoadError.value = null
        _isStoppingTurn.value = false
        _followUpMode.value = SidecarFollowUpMode.STEER
        _queuedFollowUps.value = emptyList()
        _queuePaused.value = false
        _dispatchingQueuedFollowUpId.value = null
        _submittingInteractionIds.value = emptySet()
        // Fresh collections are assigned here instead of clearing the existing ones.
        pendingOutboundUserTexts = mutableListOf()
        pendingOutboundUserAnchors = mutableMapOf()
        isAwaitingAgentReply = false
        _isDispatching.value = false
        initialUserMessage = null
        _chatTimeline.value = emptyList()
    }

    /**
     * Returns false and sets _errorMessage, with no other state changed, when the item is
     * unavailable or its device is missing from either the workstation list or the session's
     * device list.
     */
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
        // Stale directory results from the previous workstation or agent are discarded before the
        // selection changes.
        invalidateDirectoryRefreshRequests()
        _errorMessage.value = null
        // Set before the timeline is reset. isSessionContextLockedNow reads this flag, so the
        // context stays locked while the history conversation opens.
        _isOpeningHistoryConversation.value = true
        _openingHistoryConversationTitle.value = item.title
        _openingHistoryTaskId.value = item.id
        resetConversationFollowUpState()
        resetExecutionProfileState(true)
        session.focusWorkstation(item.deviceId)
        _selectedAgentId.value = item.agentInstanceId
        // Falls back to a placeholder agent when the device no longer lists this agent instance.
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

}
