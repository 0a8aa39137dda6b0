/*
 * Builds the state for one message-tab list. Each refresh first waits for IM readiness. It then
 * loads conversations, relationship sections and notice aggregates, and publishes the result as
 * one `MessageTabUiState`. Refresh requests from public calls, IM events, the IM-enabled flow and
 * self-heal polling all go through `scheduleRefresh`. That method runs one refresh job at a time
 * and folds extra requests into a single follow-up. `performRefresh` also holds a mutex, which
 * orders the direct calls made after pin and hide. A successful refresh is stored in a
 * process-wide snapshot cache keyed by owner and list mode, so a new instance starts from it. When
 * the IM wait times out or fails fatally, a polling job keeps retrying until IM is enabled or its
 * attempts run out.
 */
package com.belleria.feature.msg

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.avatarIdentityForUserId
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.backend.message.ConversationSummary
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.JoinedUserGroupListItem
import com.belleria.core.im.backend.message.MemberProfile
import com.belleria.core.im.backend.message.SystemGroupInfo
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.ImConversationListReadyResult
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.core.im.runtime.MessageTabImReadyLog
import com.belleria.core.im.runtime.buildExcludedPeerOpenImUserIds
import com.belleria.core.im.runtime.countUnreadForCircleConversations
import com.belleria.core.im.runtime.formatMutedConversationPreviewSubtitle
import com.belleria.core.im.runtime.hiddenAgentPeerOpenImUserIdsSnapshot
import com.belleria.core.im.runtime.resolveVisibleMessageConversations
import com.belleria.core.im.session.OpenImSessionListTypeLabels
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
import com.belleria.feature.msg.ui.model.MessageHomeTab
import com.belleria.feature.msg.ui.model.RelationshipItemUiModel
import com.belleria.feature.msg.ui.model.RelationshipSectionUiModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.belleria.core.im.backend.message.MessageNoticeType

/**
 * `cacheOwnerId` turns on the snapshot cache only when it is non-blank after trimming. `nowMs`
 * drives both the staleness check and the snapshot timestamps.
 */
class MessageTabViewModel(
    private val listMode: MessageHomeListMode = MessageHomeListMode.ConversationHome,
    cacheOwnerId: String = "",
    private val nowMs: () -> Long = System::currentTimeMillis,
) : ViewModel() {

    /**
     * `create` ignores `modelClass` and always builds a `MessageTabViewModel`. The clock is left
     * at its default.
     */
    class Factory(
        private val listMode: MessageHomeListMode = MessageHomeListMode.ConversationHome,
        private val cacheOwnerId: String = "",
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MessageTabViewModel(listMode, cacheOwnerId) as T
        }
    }

    /**
     * Each label appears in the refresh logs. Apart from the log text, every trigger leads to the
     * same refresh.
     */
    internal enum class RefreshTrigger(val label: String) {
        Manual("manual"),
        PullGesture("pull_gesture"),
        ImEnabledFlow("im_enabled_flow"),
        SelfHealPoll("self_heal_poll"),
    }

    /**
     * Keeping one snapshot per owner and list mode means the circle list and the home list never
     * overwrite each other.
     */
    private data class SnapshotCacheKey(
        val ownerId: String,
        val listMode: MessageHomeListMode,
    )

    private data class CachedSnapshot(
        val uiState: MessageTabUiState,
        val refreshedAtMs: Long,
    )

    /**
     * Example: an owner of "  u1 " gives key ("u1", `listMode`). Blank input gives null, and
     * nothing is then read from or written to the cache.
     */
    private val snapshotCacheKey: SnapshotCacheKey? =
        cacheOwnerId.trim().takeIf { it.isNotEmpty() }?.let { SnapshotCacheKey(it, listMode) }
    /**
     * The cache is read once, at construction. Later writes by other instances do not reach this
     * one.
     */
    private val cachedSnapshot: CachedSnapshot? = snapshotCacheKey?.let { readSnapshot(it) }
    /**
     * Seeding from the cached time lets `refreshIfStale` skip work for a new instance within the
     * stale window. A value of 0 means no refresh is known.
     */
    private var lastSuccessfulRefreshAtMs: Long = cachedSnapshot?.refreshedAtMs ?: 0L
    internal val _uiState = MutableStateFlow(cachedSnapshot?.uiState ?: MessageTabUiState())
    val uiState: StateFlow<MessageTabUiState> = _uiState.asStateFlow()
    /**
     * With no replay, messages emitted while nobody collects are lost. The 8-slot buffer lets
     * emitters go on while a slow collector catches up.
     */
    private val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()
    /**
     * Serializes whole refresh runs between the scheduled job and the direct `performRefresh`
     * calls after pin and hide. A second caller waits; it is not skipped.
     */
    private val refreshMutex = Mutex()
    /**
     * Set only when the preload succeeds, so a failed preload is tried again on the next refresh.
     */
    private var hasAttemptedTransformSkillHiddenPeerPreload = false

    /** Waits until the conversation list can be loaded; called with [IM_AWAIT_TIMEOUT_MS]. */
    internal var imReadyForConversationListProvider: suspend (
        timeoutMillis: Long,
    ) -> ImConversationListReadyResult = { timeoutMillis ->
        IMConnectionManager.awaitImReadyForConversationList(timeoutMillis)
    }

    /** Whether self-heal polling may be started after a failed IM readiness wait. */
    internal var selfHealEnabled: Boolean = true

    /**
     * Holds the running poll loop. It is cleared by `stopSelfHealPolling`, so a later start can
     * launch a fresh loop.
     */
    private var selfHealJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * Holds only the newest trigger that arrived while a refresh ran. Older ones are overwritten.
     */
    private var pendingRefreshTrigger: RefreshTrigger? = null

    init {
        // `drop(1)` skips the first emission. After that, only a change to enabled while the UI
        // still shows IM as disabled schedules a refresh.
        IMConnectionManager.imEnabledFlow
            .drop(1)
            .onEach { enabled ->
                if (enabled && !_uiState.value.imEnabled) {
                    MessageTabImReadyLog.selfHealTrigger("im_enabled_flow manager=true ui=false")
                    scheduleRefresh(RefreshTrigger.ImEnabledFlow)
                }
            }.launchIn(viewModelScope)

        // Badge counts are mirrored live here without a full refresh. Each refresh also copies
        // them from the same source.
        ImEventRepository.noticeBadgeState.onEach { state ->
            _uiState.update {
                it.copy(
                    likeNoticeCount = state.likeNoticeCount,
                    followNoticeCount = state.followNoticeCount,
                    commentNoticeCount = state.commentNoticeCount,
                )
            }
        }.launchIn(viewModelScope)

        // Bursts of message or list-change events turn into at most one running and one pending
        // refresh, through `scheduleRefresh`.
        ImEventRepository.newMessageEvents.onEach { refresh() }.launchIn(viewModelScope)
        ImEventRepository.conversationListChangedEvents.onEach { refresh() }.launchIn(viewModelScope)
    }

    fun refresh() {
        scheduleRefresh(RefreshTrigger.Manual)
    }

    /**
     * The flag is set before scheduling, so the indicator shows at once. The `finally` in
     * `scheduleRefresh` clears it.
     */
    fun refreshFromPull() {
        _uiState.update { it.copy(isPullRefreshing = true) }
        scheduleRefresh(RefreshTrigger.PullGesture)
    }

    /**
     * The list counts as fresh only when it has been loaded, a successful refresh is recorded, and
     * the time elapsed is in [0, 30000) ms. Example: last=1000 and now=25000 gives 24000, fresh,
     * so nothing is done. now=31000 gives 30000, stale. A negative elapsed time after a clock
     * change also counts as stale.
     */
    fun refreshIfStale() {
        val now = nowMs()
        val isFresh = _uiState.value.hasLoadedConversations &&
            lastSuccessfulRefreshAtMs > 0L &&
            now - lastSuccessfulRefreshAtMs in 0L until CONVERSATION_SNAPSHOT_STALE_MS
        if (!isFresh) {
            scheduleRefresh(RefreshTrigger.Manual)
        }
    }

    private fun scheduleRefresh(trigger: RefreshTrigger) {
        // Triggers arriving while a refresh runs are coalesced into one follow-up refresh that
        // starts after the running one finishes.
        if (refreshJob?.isActive == true) {
            // If A is running and B then C arrive, one follow-up runs after A with C's label.
            Log.i(TAG, "refresh coalesced trigger=${trigger.label}")
            pendingRefreshTrigger = trigger
            return
        }
        // `UNDISPATCHED` runs the body in the caller right away until its first suspension. The
        // loading flags are therefore set before `launch` returns.
        refreshJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                performRefresh(trigger)
            } finally {
                // The `finally` runs on success, on exception and on cancellation, so the pull
                // indicator is always cleared.
                _uiState.update { it.copy(isPullRefreshing = false) }
                refreshJob = null
                val pending = pendingRefreshTrigger
                pendingRefreshTrigger = null
                // After cancellation `isActive` is false, so a pending trigger is dropped rather
                // than relaunched.
                if (pending != null && isActive) {
                    scheduleRefresh(pending)
                }
            }
        }
    }

    /**
     * Skips job tracking and coalescing but still takes the mutex.
     */
    internal suspend fun refreshForTest() {
        performRefresh(RefreshTrigger.Manual)
    }

    private suspend fun performRefresh(trigger: RefreshTrigger) {
        refreshMutex.withLock {
            performRefreshLocked(trigger)
        }
    }

    /**
     * Steps run in this order: set the loading flags, await readiness, load relationships, load
     * conversations, map them to UI models, build the aggregates, merge with the previous state,
     * update the cache, then decide on self-heal.
     */
    private suspend fun performRefreshLocked(trigger: RefreshTrigger) {
        // Captured before any update, so that the log at the end can detect a transition from
        // disabled to enabled.
        val wasImEnabledBeforeRefresh = _uiState.value.imEnabled
        MessageTabImReadyLog.refreshStart(
            trigger = trigger.label,
            wasImEnabled = wasImEnabledBeforeRefresh,
            managerImEnabled = IMConnectionManager.imEnabled.value,
        )

        val hadConversationsSnapshot = _uiState.value.hasLoadedConversations
        // With a list already shown, only the errors are cleared and no full-screen loading is
        // shown. Otherwise `isLoading` is raised until the merge.
        if (hadConversationsSnapshot) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    error = null,
                    imReadyError = null,
                )
            }
        } else {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    error = null,
                    imReadyError = null,
                )
            }
        }

        MessageTabImReadyLog.awaitStart(IM_AWAIT_TIMEOUT_MS)
        // Suspends for up to 8000 ms. The result is one of `Ready`, `Timeout`, `Fatal`,
        // `ImDisabled` or `NotAuthenticated`, and it decides both `imEnabled` and the error text.
        val readyResult = imReadyForConversationListProvider(IM_AWAIT_TIMEOUT_MS)
        MessageTabImReadyLog.awaitResult(readyResult)
        // The badge snapshot is requested only until it reports initialized. `badgeState` is read
        // after this call.
        if (!ImEventRepository.noticeBadgeState.value.initialized) {
            ImEventRepository.ensureNoticeBadgeSnapshotIfNeeded()
        }
        val imEnabled = resolveImEnabledAfterAwait(readyResult)
        val imReadyError = resolveImReadyError(readyResult, imEnabled)
        // Relationship sections load only in `ConversationHome` mode with IM enabled. Otherwise
        // they are empty with no error.
        val relationshipResult = when {
            !imEnabled -> Pair(emptyList(), null)
            listMode == MessageHomeListMode.ConversationHome -> loadRelationshipSections(imEnabled)
            else -> Pair(emptyList(), null)
        }
        // Readiness is sampled separately because `imEnabled` can be true from the manager flag
        // after a `Timeout`. In that case the fetch is skipped as an empty success, but it still
        // does not count as a successful refresh.
        val readyBeforeFetch = OpenIMHolder.isConversationApiReady()
        val conversationResult = when {
            !imEnabled -> Result.success(emptyList())
            !readyBeforeFetch -> Result.success(emptyList())
            else -> OpenIMHolder.getAllConversationList()
        }
        // A failed fetch yields an empty list here. Its message is picked up later, in
        // `conversationErrorMessage`.
        val conversations = conversationResult.getOrDefault(emptyList())
        val badgeState = ImEventRepository.noticeBadgeState.value
        // Runs before the exclusion IDs are built on every refresh, until one preload succeeds.
        preloadTransformSkillHiddenPeers()
        val excludedPeerOpenImUserIds = buildExcludedPeerOpenImUserIds(
            agentImUserId = IMConnectionManager.getAgentImUserID(),
            mainUserId = IMConnectionManager.getMemberId(),
        )
        Log.i(
            TAG,
            "refresh: conversations=${conversations.size} " +
                "agentImUserId=${IMConnectionManager.getAgentImUserID()} " +
                "memberId=${IMConnectionManager.getMemberId()} " +
                "excludedPeerIds=$excludedPeerOpenImUserIds " +
                "imEnabled=$imEnabled",
        )
        // Counted from every visible conversation before the mode split. The home list's circle
        // aggregate can therefore show circle unreads that are not in its own list.
        var circleUnreadTotal = 0
        val conversationItems = if (!imEnabled) {
            emptyList()
        } else {
            val visible = resolveVisibleMessageConversations(
                conversations,
                excludedPeerOpenImUserIds,
                ::fetchVisibleConversationGroups,
            )
            circleUnreadTotal = countUnreadForCircleConversations(visible)
            // A conversation counts as a circle when its type is "GROUP" and its group scope
            // equals "CIRCLE", ignoring case. A group with null `groupInfo` is not a circle and
            // stays in the home list.
            val listItems = when (listMode) {
                MessageHomeListMode.CircleConversations ->
                    visible.filter { conv ->
                        conv.summary.conversationType == "GROUP" &&
                            conv.groupInfo?.scope?.equals("CIRCLE", ignoreCase = true) == true
                    }
                MessageHomeListMode.ConversationHome ->
                    visible.filterNot { conv ->
                        conv.summary.conversationType == "GROUP" &&
                            conv.groupInfo?.scope?.equals("CIRCLE", ignoreCase = true) == true
                    }
            }
            // IDs are trimmed, blanks are dropped and duplicates removed, so each group is looked
            // up once in the batch call.
            val groupIds = listItems
                .mapNotNull { conv ->
                    if (conv.summary.conversationType == "GROUP") {
                        conv.summary.groupId?.trim()?.takeIf { it.isNotEmpty() }
                    } else {
                        null
                    }
                }
                .distinct()
            val peerUserIds = listItems
                .mapNotNull { conv ->
                    if (conv.summary.conversationType == "GROUP") {
                        null
                    } else {
                        conv.summary.peerUserId?.trim()?.takeIf { it.isNotEmpty() }
                    }
                }
                .distinct()
            // Readiness is checked again just before the lookups. If the API is not ready, both
            // maps stay empty and labels are resolved without them.
            val openImReady = OpenIMHolder.isConversationApiReady()
            val groupExByGroupId = if (!openImReady || groupIds.isEmpty()) {
                emptyMap()
            } else {
                OpenIMHolder.getOpenImGroupExByGroupIds(groupIds)
            }
            val friendshipByPeerId = if (!openImReady || peerUserIds.isEmpty()) {
                emptyMap()
            } else {
                OpenIMHolder.checkOpenImFriendship(peerUserIds)
            }
            listItems.map { conv ->
                val peerUserId = conv.summary.peerUserId?.trim()?.takeIf { it.isNotEmpty() }
                val groupId = conv.summary.groupId?.trim()?.takeIf { it.isNotEmpty() }
                // Tri-state: null means unknown (a group, no peer ID, or no lookup result), and
                // false means looked up but absent. Example: with map {"u1": true}, peer "u2"
                // gives false.
                val isFriend = when {
                    conv.summary.conversationType == "GROUP" -> null
                    peerUserId == null -> null
                    peerUserIds.isEmpty() -> null
                    friendshipByPeerId.isEmpty() -> null
                    else -> friendshipByPeerId[peerUserId] ?: false
                }
                val groupEx = groupId?.let { groupExByGroupId[it] }
                val sessionLabel = OpenImSessionListTypeLabels.resolveLabelForVisibleConversation(
                    summary = conv.summary,
                    openImGroupEx = groupEx,
                    isOpenImFriend = isFriend,
                    serverManagedGroupScope = conv.groupInfo?.scope,
                )
                conv.summary.toUiModel(
                    groupInfo = conv.groupInfo,
                    sessionTypeLabel = sessionLabel,
                )
            }
        }
        // Aggregates exist only in home mode with IM enabled. The two fixed shadow entries get
        // their unread counts overwritten, with negatives clamped to 0. Example:
        // `circleUnreadTotal`=-1 is shown as 0.
        val noticeAggregates = when {
            listMode != MessageHomeListMode.ConversationHome || !imEnabled ->
                emptyList()
            else ->
                MessageNoticeAggregateLoader.loadConversationTabAggregates().map { aggregate ->
                    when (aggregate.id) {
                        "fixed-activity-shadow" ->
                            aggregate.copy(unreadCount = badgeState.onlineActivityUnreadCount.coerceAtLeast(0))
                        "fixed-circle-shadow" ->
                            aggregate.copy(unreadCount = circleUnreadTotal.coerceAtLeast(0))
                        else -> aggregate
                    }
                }
        }

        // `_uiState` is read only after all the awaits, so tab and badge changes made during the
        // refresh are kept.
        val previous = _uiState.value
        // Success needs IM enabled, the API ready before the fetch, and a successful fetch.
        val conversationRefreshSucceeded =
            imEnabled && readyBeforeFetch && conversationResult.isSuccess
        // Once a list has been shown, a failed or skipped fetch keeps the old conversations,
        // aggregates, relationships and `imEnabled`, and it hides the errors.
        val keepPreviousConversations = previous.hasLoadedConversations && !conversationRefreshSucceeded
        // An error message shows only when there is no earlier list and IM is enabled. A fetch
        // skipped because the API was not ready is a success and gives no message.
        val conversationErrorMessage =
            if (keepPreviousConversations || !imEnabled) {
                null
            } else {
                conversationResult.exceptionOrNull()?.message
            }

        // Badge counts always come fresh from `badgeState`. `hasLoadedConversations` stays true
        // once it is set.
        val nextState = previous.copy(
            conversations = if (keepPreviousConversations) previous.conversations else conversationItems,
            noticeAggregates = if (keepPreviousConversations) previous.noticeAggregates else noticeAggregates,
            likeNoticeCount = badgeState.likeNoticeCount,
            followNoticeCount = badgeState.followNoticeCount,
            commentNoticeCount = badgeState.commentNoticeCount,
            imEnabled = if (keepPreviousConversations) previous.imEnabled else imEnabled,
            hasLoadedConversations = previous.hasLoadedConversations || conversationRefreshSucceeded,
            isLoading = false,
            isPullRefreshing = false,
            error = conversationErrorMessage,
            imReadyError = if (keepPreviousConversations) null else imReadyError,
            relationshipSections = if (keepPreviousConversations) previous.relationshipSections else relationshipResult.first,
            relationshipError = if (keepPreviousConversations) null else relationshipResult.second,
        )
        _uiState.value = nextState
        // Only a successful refresh moves the stale clock and writes the cache. The cached copy
        // drops the loading flags and errors, so a new instance does not start out loading or in
        // error.
        if (conversationRefreshSucceeded) {
            lastSuccessfulRefreshAtMs = nowMs()
            snapshotCacheKey?.let { key ->
                writeSnapshot(
                    key,
                    CachedSnapshot(
                        uiState = nextState.copy(
                            isLoading = false,
                            isPullRefreshing = false,
                            error = null,
                            imReadyError = null,
                            relationshipError = null,
                        ),
                        refreshedAtMs = lastSuccessfulRefreshAtMs,
                    ),
                )
            }
        }

        // This path always reports `reusedSnapshot` as false.
        MessageTabImReadyLog.refreshComplete(
            imEnabled = imEnabled,
            conversationCount = nextState.conversations.size,
            reusedSnapshot = false,
            readyReason = readyResult::class.simpleName.orEmpty(),
        )
        if (!wasImEnabledBeforeRefresh && imEnabled) {
            MessageTabImReadyLog.selfHealSuccess(wasImEnabledBeforeRefresh)
        }
        when {
            // Enabled IM stops polling. `Timeout` and `Fatal` with IM still disabled start
            // polling. `ImDisabled` and `NotAuthenticated` stop it.
            imEnabled -> stopSelfHealPolling("im_enabled")
            shouldStartSelfHealPolling(readyResult) -> startSelfHealPollingIfNeeded()
            else -> stopSelfHealPolling("im_disabled_or_not_authenticated")
        }
    }

    /**
     * For `Timeout` and `Fatal`, the result falls back to the manager's current flag. A slow
     * list-readiness wait therefore does not hide IM while the manager reports it enabled.
     */
    private fun resolveImEnabledAfterAwait(
        readyResult: ImConversationListReadyResult,
    ): Boolean =
        when (readyResult) {
            ImConversationListReadyResult.Ready -> true
            is ImConversationListReadyResult.Timeout,
            is ImConversationListReadyResult.Fatal,
            -> IMConnectionManager.imEnabled.value
            ImConversationListReadyResult.ImDisabled -> false
            ImConversationListReadyResult.NotAuthenticated -> false
        }

    /**
     * An error is given only while IM is disabled. `Ready` always leads to enabled, so its null
     * branch is only there to cover every case.
     */
    private fun resolveImReadyError(
        readyResult: ImConversationListReadyResult,
        imEnabled: Boolean,
    ): String? {
        if (imEnabled) return null
        return when (readyResult) {
            is ImConversationListReadyResult.Timeout -> readyResult.message
            is ImConversationListReadyResult.Fatal -> readyResult.message
            ImConversationListReadyResult.ImDisabled -> "IM 功能未开启"
            ImConversationListReadyResult.NotAuthenticated -> "请先登录"
            ImConversationListReadyResult.Ready -> null
        }
    }

    /**
     * Only `Timeout` and `Fatal` qualify for retries.
     */
    private fun shouldStartSelfHealPolling(readyResult: ImConversationListReadyResult): Boolean =
        when (readyResult) {
            ImConversationListReadyResult.Ready -> false
            is ImConversationListReadyResult.Timeout,
            is ImConversationListReadyResult.Fatal,
            -> true
            ImConversationListReadyResult.ImDisabled -> false
            ImConversationListReadyResult.NotAuthenticated -> false
        }

    /**
     * Does nothing if polling is turned off or a loop is already running. The loop makes up to 24
     * attempts, 5000 ms apart (about 120 s), and checks `imEnabled` before and after each wait.
     * Each attempt nudges a reconnect and then schedules a refresh without waiting for it. That
     * refresh may stop this loop once IM is enabled.
     */
    private fun startSelfHealPollingIfNeeded() {
        if (!selfHealEnabled) return
        if (selfHealJob?.isActive == true) return
        MessageTabImReadyLog.selfHealPollingStarted()
        selfHealJob = viewModelScope.launch {
            var completedAttempts = 0
            while (isActive && completedAttempts < MAX_SELF_HEAL_POLL_ATTEMPTS) {
                if (_uiState.value.imEnabled) break
                delay(SELF_HEAL_POLL_INTERVAL_MS)
                if (_uiState.value.imEnabled) break
                completedAttempts += 1
                MessageTabImReadyLog.selfHealPoll(completedAttempts)
                IMConnectionManager.nudgeReconnectForMessageTabSelfHeal()
                refreshFromSelfHealPoll()
            }
            // Reached only when the loop ends normally. Cancellation during `delay` throws past
            // this point, and `stopSelfHealPolling` logs its own reason.
            val reason = when {
                _uiState.value.imEnabled -> "im_enabled"
                completedAttempts >= MAX_SELF_HEAL_POLL_ATTEMPTS -> "max_attempts"
                else -> "cancelled"
            }
            MessageTabImReadyLog.selfHealPollingStopped(reason)
        }
    }

    /**
     * Logs only while the job is still active, which avoids a second stop log after the loop has
     * ended by itself. It then drops the reference so a later start launches a new loop.
     */
    private fun stopSelfHealPolling(reason: String) {
        val job = selfHealJob ?: return
        if (job.isActive) {
            MessageTabImReadyLog.selfHealPollingStopped(reason)
        }
        job.cancel()
        selfHealJob = null
    }

    /** Self-heal retry path; coalesces concurrent calls like manual [refresh]. */
    private fun refreshFromSelfHealPoll() {
        scheduleRefresh(RefreshTrigger.SelfHealPoll)
    }

    internal fun cancelImSelfHealPollingForTest() {
        stopSelfHealPolling("test_teardown")
    }

    /**
     * Cancelling `viewModelScope` means this instance cannot launch any more work afterwards.
     */
    internal fun cancelBackgroundWorkForTest() {
        cancelImSelfHealPollingForTest()
        refreshJob?.cancel()
        refreshJob = null
        viewModelScope.cancel()
    }

    /**
     * `viewModelScope` is cancelled on clear anyway. This call adds the logged stop reason.
     */
    override fun onCleared() {
        stopSelfHealPolling("view_model_cleared")
        super.onCleared()
    }

    /**
     * Skipped when there is no member ID or the hidden-peer snapshot is already non-empty. The
     * listing result itself is discarded, and only the success flag is kept.
     */
    private suspend fun preloadTransformSkillHiddenPeers() {
        if (hasAttemptedTransformSkillHiddenPeerPreload) return
        if (IMConnectionManager.getMemberId() == null) return
        if (hiddenAgentPeerOpenImUserIdsSnapshot().isNotEmpty()) return
        AgentRepository.listTransformSkills(AppEnvironment.agentBaseUrl, null)
            .onSuccess {
                hasAttemptedTransformSkillHiddenPeerPreload = true
            }.onFailure { e ->
                Log.w(TAG, "preloadTransformSkillHiddenPeers failed", e)
            }
    }

    fun toggleConversationPinned(
        conversationId: String,
        currentlyPinned: Boolean,
    ) {
        // The ID is trimmed first, and an empty ID only emits a message. On success,
        // `performRefresh` is called directly and awaited under the mutex, bypassing `refreshJob`
        // coalescing.
        viewModelScope.launch {
            val id = conversationId.trim()
            if (id.isEmpty()) {
                _userMessages.emit("无法置顶该会话")
                return@launch
            }
            val nextPinned = !currentlyPinned
            OpenIMHolder.setConversationPinned(id, nextPinned).fold(
                onSuccess = {
                    _userMessages.emit(
                        if (nextPinned) {
                            "已置顶会话"
                        } else {
                            "已取消置顶"
                        },
                    )
                    performRefresh(RefreshTrigger.Manual)
                },
                onFailure = { e ->
                    Log.e(TAG, "toggleConversationPinned failed conversationId=$id", e)
                    _userMessages.emit(e.message ?: "置顶操作失败，请稍后重试")
                },
            )
        }
    }

    /** 将会话从本地列表隐藏；成功后提示并手动刷新，失败时提示错误信息。 */
    fun hideConversationFromList(conversationId: String) {
        viewModelScope.launch {
            val id = conversationId.trim()
            if (id.isEmpty()) {
                _userMessages.emit("无法移除该会话")
                return@launch
            }
            // Follows the same path as pinning. The refresh runs directly under the mutex, not
            // through `scheduleRefresh`.
            OpenIMHolder.hideConversationLocally(id).fold(
                onSuccess = {
                    _userMessages.emit("已从列表移除")
                    performRefresh(RefreshTrigger.Manual)
                },
                onFailure = { e ->
                    Log.e(TAG, "hideConversationFromList failed conversationId=$id", e)
                    _userMessages.emit(e.message ?: "操作失败，请稍后重试")
                },
            )
        }
    }

    /** 批量拉取群资料（ImMessageGateway.getGroupsBatch）；单个群失败仅打日志，结果原样返回。 */
    private suspend fun fetchVisibleConversationGroups(groupIds: Collection<String>): Map<String, Result<SystemGroupInfo>> {
        val results = ImMessageGateway.getGroupsBatch(groupIds)
        results.forEach { (groupId, result) ->
            result.exceptionOrNull()?.let { e ->
                Log.w(TAG, "refresh: getGroupsBatch failed groupId=$groupId", e)
            }
        }
        return results
    }

    /**
     * Selecting the current tab does nothing. Any change updates the tab and schedules a refresh.
     */
    fun selectHomeTab(tab: MessageHomeTab) {
        if (_uiState.value.homeTab == tab) {
            return
        }
        _uiState.update { it.copy(homeTab = tab) }
        refresh()
    }

    /**
     * Unlike `selectHomeTab`, this always refreshes, even when the conversation tab is already
     * selected.
     */
    fun openRelationshipTabFromExternalNav() {
        _uiState.update { it.copy(homeTab = MessageHomeTab.CONVERSATION) }
        refresh()
    }

    /**
     * The outer `runCatching` swallows every failure. Work happens only with IM enabled and a user
     * ID from the SDK login or the manager fallback. `LIKE` marks nothing but still refreshes the
     * badge counts.
     */
    fun markInteractionNoticesRead(kind: MessageInteractionShortcutKind) {
        viewModelScope.launch {
            runCatching {
                if (!IMConnectionManager.imEnabled.value) return@runCatching
                val userId = OpenIMHolder.getLoginUserID()
                    ?: IMConnectionManager.openimUserID.value
                    ?: return@runCatching
                when (kind) {
                    MessageInteractionShortcutKind.FOLLOW ->
                        ImEventRepository.markFollowNoticesRead(userId)
                    MessageInteractionShortcutKind.COMMENT ->
                        ImEventRepository.markCommentNoticesRead(userId)
                    MessageInteractionShortcutKind.LIKE -> Unit
                }
                runCatching { ImEventRepository.refreshNoticeBadgeCounts(userId) }
            }
        }
    }

    companion object {
        private const val TAG = "MessageTabViewModel"
        /**
         * This is the window used by `refreshIfStale`.
         */
        private const val CONVERSATION_SNAPSHOT_STALE_MS = 30_000L
        /**
         * Upper bound for each readiness wait in `performRefreshLocked`.
         */
        private const val IM_AWAIT_TIMEOUT_MS = 8_000L
        /**
         * 24 attempts × 5000 ms bound self-heal polling to about 120 s.
         */
        private const val MAX_SELF_HEAL_POLL_ATTEMPTS = 24
        private const val SELF_HEAL_POLL_INTERVAL_MS = 5_000L
        private val snapshotCache = mutableMapOf<SnapshotCacheKey, CachedSnapshot>()

        @Synchronized
        private fun readSnapshot(key: SnapshotCacheKey): CachedSnapshot? = snapshotCache[key]

        @Synchronized
        private fun writeSnapshot(key: SnapshotCacheKey, snapshot: CachedSnapshot) {
            snapshotCache[key] = snapshot
        }

        @Synchronized
        internal fun clearSnapshotCacheForTest() {
            snapshotCache.clear()
        }
    }

    /**
     * Groups and mutual contacts are fetched in turn. The error is the first one found in the
     * order groups, contacts, profiles. Example: if groups fail with "x" and contacts succeed, the
     * groups section shows count "0" and the error is "x". Profiles are fetched only when some
     * contact exists.
     */
    private suspend fun loadRelationshipSections(imEnabled: Boolean): Pair<List<RelationshipSectionUiModel>, String?> {
        if (!imEnabled) {
            return Pair(emptyList(), null)
        }
        val groupsResult = ImMessageGateway.listJoinedUserGroups()
        val contactsResult =
            ImMessageGateway.listContacts(
                listOf(
                    GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.MUTUAL,
                ),
            )
        val relationshipError = listOfNotNull(
            groupsResult.exceptionOrNull()?.message,
            contactsResult.exceptionOrNull()?.message,
        ).firstOrNull()

        // A failed groups call falls back to a count of 0 with no items. The count text uses the
        // server total, which can differ from the number of items returned.
        val (totalGroupCount, joinedGroups) = groupsResult.getOrDefault(0 to emptyList())
        val contacts = contactsResult.getOrDefault(emptyList())
        val memberIds =
            contacts
                .map { it.targetMemberID }
                .distinct()
        val profilesResult =
            if (memberIds.isEmpty()) {
                Result.success(emptyList<MemberProfile>())
            } else {
                ImMessageGateway.getMemberProfilesByMemberIds(memberIds)
            }
        val profiles = profilesResult.getOrDefault(emptyList())

        val groupSection =
            RelationshipSectionUiModel(
                id = "joined_groups",
                title = "我的群聊",
                countText = totalGroupCount.coerceAtLeast(0).toString(),
                items = joinedGroups.map { it.toRelationshipItemUiModel() },
                homeDisplayAsDetailEntry = true,
            )
        // The friend count is the number of profiles returned, not contacts. The items are sorted
        // by title.
        val friendSection =
            RelationshipSectionUiModel(
                id = "friends",
                title = "我的好友",
                countText = profiles.size.toString(),
                items = profiles.map { it.toRelationshipItemUiModel() }.sortedBy { it.title },
                homeDisplayAsDetailEntry = false,
            )
        return Pair(
            listOf(groupSection, friendSection),
            relationshipError ?: profilesResult.exceptionOrNull()?.message,
        )
    }

    /**
     * Example: `memberCount` 12 gives "12 位成员". Null or 0 falls back to "群聊". The "group:" prefix
     * keeps these IDs apart from member items.
     */
    private fun JoinedUserGroupListItem.toRelationshipItemUiModel(): RelationshipItemUiModel =
        RelationshipItemUiModel(
            id = "group:$groupId",
            title = groupName,
            subtitle = memberCount?.takeIf { it > 0L }?.let { "$it 位成员" } ?: "群聊",
            useRoundedSquareAvatar = true,
            avatarIdentity = AvatarIdentity.Group(groupId),
            chatTargetId = groupId,
            isGroupChat = true,
            hostBotUserIdForGroup = hostBotUserId,
        )

    /**
     * The chat target and avatar use the trimmed OpenIM user ID, while the item ID uses
     * `memberId`.
     */
    private fun MemberProfile.toRelationshipItemUiModel(): RelationshipItemUiModel {
        val peerUserId = openImUserId.trim()
        return RelationshipItemUiModel(
            id = "member:$memberId",
            title = name,
            subtitle = "互相关注",
            useRoundedSquareAvatar = false,
            avatarIdentity = avatarIdentityForUserId(peerUserId),
            chatTargetId = peerUserId,
            isGroupChat = false,
        )
    }

    private fun ConversationSummary.toUiModel(
        groupInfo: SystemGroupInfo? = null,
        sessionTypeLabel: String? = null,
    ): MessageConversationUiModel {
        // Backend type names map onto SDK content types (101 text, 106 @-text).
        val sdkPreviewType =
            when (lastMessageType) {
                "101" -> 101
                "106" -> 106
                "TEXT" -> 101
                "AT_TEXT" -> 106
                else -> lastMessageType.toIntOrNull() ?: 0
            }
        // Other numeric strings pass through unchanged. Non-numeric unknown types become 0 before
        // the preview text is extracted.
        val previewText = extractMessageText(sdkPreviewType, lastMessagePreview)
        // Only a muted conversation with unread messages gets the formatted subtitle, built from
        // `unreadCount` and the preview. Otherwise the preview is shown as is.
        val listSubtitle =
            if (muteOverride && unreadCount > 0L) {
                formatMutedConversationPreviewSubtitle(unreadCount, previewText)
            } else {
                previewText
            }
        // Blank peer IDs and blank host-bot IDs become null. A group with a blank `groupId` gets
        // no avatar identity.
        return MessageConversationUiModel(
            conversationId = conversationId,
            peerOpenImUserId = peerUserId?.takeIf { it.isNotBlank() },
            title = conversationDisplayTitle(displayName, title, if (conversationType == "GROUP") "群聊" else "私聊"),
            subtitle = listSubtitle,
            timeLabel = formatConversationTime(lastMessageAt),
            avatarIdentity =
                if (conversationType == "GROUP") {
                    groupId?.trim()?.takeIf { it.isNotEmpty() }?.let { AvatarIdentity.Group(it) }
                } else {
                    avatarIdentityForUserId(peerUserId)
                },
            isGroup = conversationType == "GROUP",
            unreadCount = unreadCount,
            muteOverride = muteOverride,
            isTopOverride = isTopOverride,
            groupId = groupId,
            hostBotUserID = groupInfo?.hostBotUserId?.takeIf { it.isNotBlank() },
            sessionTypeLabel = sessionTypeLabel,
        )
    }
}
