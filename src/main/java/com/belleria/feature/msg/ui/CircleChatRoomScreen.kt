/*
 * Hosts a circle's group chat next to its posts and activities, with a left rail switching among
 * three tabs and a floating agent entry laid over the whole content area. The tab state, both page
 * lists, the summary sheet's states and the agent jobs are all held in this composable, so they
 * last only while it stays in composition. Post and activity pages are fetched through the loaders
 * the caller supplies, keyed by the managed group id, and each kind of page load is serialised by
 * its own Mutex. Summary and follow-up requests stream text deltas into Compose state, and
 * dismissing the sheet cancels every agent job and resets all of that state.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.ChatRoomUiState
import com.belleria.feature.msg.ChatRoomViewModel
import com.belleria.feature.msg.CircleDetailActivityListItem
import com.belleria.feature.msg.CircleSignalListLoadResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The page size passed with every post and activity page request.
 */
private const val CIRCLE_PAGE_SIZE = 20

/**
 * Circle chat for msg/circle_chat: a left rail switches between the group chat, the circle's posts (news) and its
 * activities (events), each paged by the loaders the caller hands in with the circle's managed group id; the 交子
 * entry asks the circle agent for a summary, streamed into the summary sheet (one state per summary mode), or puts
 * the @交子 mention into the composer.
 */
@Composable
fun CircleChatRoomScreen(
    viewModel: ChatRoomViewModel,
    onBack: () -> Unit,
    onOpenSettings: (ChatRoomUiState) -> Unit,
    loadCircleSignals: suspend (String, Int, Int) -> CircleSignalListLoadResult,
    loadCircleActivities: suspend (String, Int, Int) -> CircleActivityPageResult,
    onOpenSignalDetail: (String) -> Unit,
    onOpenActivityDetail: (CircleDetailActivityListItem) -> Unit,
    onOpenCardLink: (String) -> Unit,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val activeTab = remember { mutableStateOf(CircleChatMainTab.Chat) }
    val signalTabState = remember { mutableStateOf(CircleSignalTabState()) }
    val activityTabState = remember { mutableStateOf(CircleActivityTabState()) }
    // One Mutex per tab makes the first load, retry and load-more of that tab run one after
    // another, so each one reads the nextPage and hasMore left by the previous one.
    val circleSignalLoadMutex = remember { Mutex() }
    val circleActivityLoadMutex = remember { Mutex() }
    val scope = rememberCoroutineScope()
    // The id is trimmed and becomes empty when it is null; while it is empty no page load runs.
    val managedGroupId = uiState.managedGroupId?.trim().orEmpty()
    // Each increment asks the hosted ChatRoomScreen to toggle the mention once.
    var mentionInsertNonce by remember { mutableIntStateOf(0) }

    // A tab's first page is loaded the first time it shows (once the group's managed id is known).
    LaunchedEffect(activeTab.value, managedGroupId) {
        // The effect runs again when either key changes, so a tab opened before the id arrives
        // loads as soon as the id is known.
        if (managedGroupId.isEmpty()) return@LaunchedEffect
        when (activeTab.value) {
            // Revisiting a tab whose state is already initialized does not fetch again; the rows
            // are held here across rail switches.
            CircleChatMainTab.News -> if (!signalTabState.value.initialized) {
                loadCircleSignalPageFalse(managedGroupId, circleSignalLoadMutex, signalTabState, loadCircleSignals)
            }
            CircleChatMainTab.Events -> if (!activityTabState.value.initialized) {
                loadCircleActivityPageFalse(managedGroupId, circleActivityLoadMutex, activityTabState, loadCircleActivities)
            }
            CircleChatMainTab.Chat -> Unit
        }
    }

    var summaryVisible by remember { mutableStateOf(false) }
    var summaryTab by remember { mutableStateOf(CircleAgentSummaryTab.Message) }
    // One state per summary mode; a mode missing from the map reads as a fresh default state
    // through stateFor.
    val summaryStates = remember { mutableStateOf(emptyMap<CircleAgentSummaryTab, CircleAgentSummaryTabState>()) }
    var followups by remember { mutableStateOf(emptyList<CircleAgentFollowupItem>()) }
    var followupInput by remember { mutableStateOf("") }
    var followupLoading by remember { mutableStateOf(false) }
    // A plain list rather than Compose state, since it is never drawn; it only collects the
    // launched agent jobs so dismissing the sheet can cancel them.
    val agentJobs = remember { mutableListOf<Job>() }
    fun stateFor(tab: CircleAgentSummaryTab) = summaryStates.value[tab] ?: CircleAgentSummaryTabState()
    fun updateState(tab: CircleAgentSummaryTab, update: (CircleAgentSummaryTabState) -> CircleAgentSummaryTabState) {
        // Always reads the latest map and writes a new one, so Compose sees the change and
        // streamed updates build on each other instead of replacing one another.
        summaryStates.value = summaryStates.value + (tab to update(stateFor(tab)))
    }

    // Streams one summary mode of this group's chat into its tab; a tab that is loaded or loading is left as it is.
    fun startSummarize(tab: CircleAgentSummaryTab) {
        // The sheet opens on the chosen mode before any check, so the checks below still leave the
        // sheet showing that mode.
        summaryTab = tab
        summaryVisible = true
        val groupId = uiState.groupId?.trim().orEmpty()
        if (groupId.isEmpty() || uiState.conversationId.isBlank()) {
            // The not-ready error is stored with loaded = true, so picking the mode again only
            // shows the error until a dismiss clears the map.
            updateState(tab) { CircleAgentSummaryTabState(error = "群信息未就绪", loaded = true) }
            return
        }
        // Picking a mode that is already streaming or finished only switches the view and starts
        // no second request.
        if (stateFor(tab).loading || stateFor(tab).loaded) return
        updateState(tab) { CircleAgentSummaryTabState(loading = true) }
        agentJobs += scope.launch {
            // managedGroupId.toLongOrNull() passes null when the id is empty or not a number.
            val result = AgentRepository.streamCircleAgentSummarize(
                AppEnvironment.agentBaseUrl, groupId, uiState.conversationId, managedGroupId.toLongOrNull(), uiState.botUserId, tab.mode,
            ) { delta -> launch { updateState(tab) { it.copy(text = it.text + delta) } } }
            // After a dismiss has cancelled this job, the coroutine stops here, so the final write
            // below cannot put the tab back into the map the dismiss has just cleared.
            ensureActive()
            updateState(tab) {
                // Streamed text is kept, and a cancellation is not shown as an error; any other
                // failure sets its message, or a fixed fallback when the message is null.
                it.copy(loading = false, loaded = true, error = result.exceptionOrNull()?.takeIf { e -> e !is CancellationException }
                    ?.let { e -> e.message ?: "总结失败" })
            }
        }
    }

    // A question on the activity guide: earlier turns go with it, and the reply streams into the last follow-up.
    fun startActivityFollowup() {
        val question = followupInput.trim()
        // A blank question, or one sent while a reply is still streaming, is ignored, so only one
        // follow-up runs at a time.
        if (question.isEmpty() || followupLoading) return
        // Prior turns are taken before the new pair is added and skip items with blank text, so
        // the new question goes only as its own argument and an empty reply is not sent as
        // history.
        val priorTurns = followups.filter { it.text.isNotBlank() }.map { AgentRepository.CircleAgentSummarizeFollowupTurn(it.role, it.text) }
        // The new question lands at index size and its reply placeholder at size + 1; with 2
        // earlier items the question is at 2 and the reply is at 3.
        val replyIndex = followups.size + 1
        followups = followups + CircleAgentFollowupItem("user", question) + CircleAgentFollowupItem("assistant", "", true)
        followupInput = ""
        followupLoading = true
        agentJobs += scope.launch {
            val result = AgentRepository.streamCircleAgentSummarize(
                AppEnvironment.agentBaseUrl, uiState.groupId.orEmpty(), uiState.conversationId, managedGroupId.toLongOrNull(),
                uiState.botUserId, "activity_guide_followup", question, priorTurns,
            ) { delta ->
                launch { followups = followups.mapIndexed { i, item -> if (i == replyIndex) item.copy(text = item.text + delta) else item } }
            }
            ensureActive()
            // On failure the error message replaces the reply's streamed text; on success the
            // streamed text stays, and either way the item stops loading.
            followups = followups.mapIndexed { i, item ->
                if (i != replyIndex) item else item.copy(
                    text = result.exceptionOrNull()?.takeIf { it !is CancellationException }?.let { it.message ?: "追问失败" } ?: item.text,
                    loading = false,
                )
            }
            // This line is not reached after a cancellation; the dismiss handler resets
            // followupLoading itself.
            followupLoading = false
        }
    }

    // The floating entry is drawn last inside the content Box, so it sits over whichever tab is
    // shown, at the centre of the right edge.
    Row(Modifier.fillMaxSize().background(Color.White)) {
        CircleChatRail(activeTab)
        Box(Modifier.weight(1f).fillMaxHeight()) {
            when (activeTab.value) {
                // isGroupChat = true keeps ChatRoomScreen from starting listening itself, and the
                // nonce carries mention requests into its composer.
                CircleChatMainTab.Chat -> ChatRoomScreen(
                    viewModel = viewModel,
                    onBack = onBack,
                    isGroupChat = true,
                    onOpenSettings = onOpenSettings,
                    onOpenCardLink = onOpenCardLink,
                    mentionInsertNonce = mentionInsertNonce,
                )
                CircleChatMainTab.News -> {
                    val signals = signalTabState.value
                    // Posts are laid out in a scrolling Column rather than a lazy list, so every
                    // loaded post is composed at once.
                    Column(Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(12.dp)) {
                        CircleDetailDynamicsPanel(
                            signals = signals.items,
                            isLoading = signals.isLoading,
                            showEmpty = signals.initialized,
                            error = signals.error,
                            showLoadMore = signals.hasMore,
                            onRetry = {
                                scope.launch { loadCircleSignalPageFalse(managedGroupId, circleSignalLoadMutex, signalTabState, loadCircleSignals) }
                            },
                            onLoadMore = {
                                scope.launch { loadCircleSignalPageTrue(managedGroupId, circleSignalLoadMutex, signalTabState, loadCircleSignals) }
                            },
                            onSignalClick = onOpenSignalDetail,
                        )
                    }
                }
                CircleChatMainTab.Events -> {
                    val activities = activityTabState.value
                    val itemContent = CircleActivityPaneItemContent(activities.items, onOpenActivityDetail)
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().statusBarsPadding(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Item keys are activity ids, so they must be unique;
                        // loadCircleActivityPage's distinctBy on id keeps appended pages that way.
                        items(activities.items.size, key = { activities.items[it].id }) { index -> itemContent(this, index) }
                        when {
                            // Only the first matching case adds a footer, so an error while rows
                            // are already shown adds no error row and falls through to the
                            // load-more row when more exist.
                            activities.isLoading && activities.items.isEmpty() -> item { CircleDetailLoading() }
                            activities.error != null && activities.items.isEmpty() -> item {
                                CircleDetailError(activities.error) {
                                    scope.launch {
                                        loadCircleActivityPageFalse(managedGroupId, circleActivityLoadMutex, activityTabState, loadCircleActivities)
                                    }
                                }
                            }
                            activities.initialized && activities.items.isEmpty() -> item { CircleActivitiesEmptyStateCard() }
                            activities.hasMore -> item {
                                LoadMoreActivitiesRow(activities.isLoading) {
                                    scope.launch {
                                        loadCircleActivityPageTrue(managedGroupId, circleActivityLoadMutex, activityTabState, loadCircleActivities)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            @Suppress("DEPRECATION")
            CircleAgentFloatingEntry(
                onSummarize = { startSummarize(CircleAgentSummaryTab.Message) },
                onInsertMention = {
                    activeTab.value = CircleChatMainTab.Chat
                    mentionInsertNonce++
                },
                modifier = Modifier.align(Alignment.CenterEnd),
            )
        }
    }

    // onTabSelected is startSummarize, so switching modes in the sheet starts that mode's request
    // if it has none yet.
    CircleAgentSummarySheet(
        show = summaryVisible,
        selectedTab = summaryTab,
        tabState = stateFor(summaryTab),
        followups = followups,
        followupInput = followupInput,
        followupLoading = followupLoading,
        onTabSelected = ::startSummarize,
        onFollowupInputChange = { followupInput = it },
        onSubmitFollowup = ::startActivityFollowup,
        onDismiss = {
            summaryVisible = false
            agentJobs.forEach { it.cancel() }
            agentJobs.clear()
            summaryStates.value = emptyMap()
            followups = emptyList()
            followupInput = ""
            followupLoading = false
        },
    )
}

/** The left rail: chat, news (posts) and events (activities), each with its icon, blue when selected. */
@Composable
private fun CircleChatRail(activeTab: MutableState<CircleChatMainTab>) {
    Column(
        modifier = Modifier.width(64.dp).fillMaxHeight().background(NcColors.white).statusBarsPadding().padding(top = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Each entry pairs a tab with its label and a pair of icons: first the plain one, second
        // the one used when selected.
        listOf(
            Triple(CircleChatMainTab.Chat, "聊天", CircleChatRailIcons.Talk to CircleChatRailIcons.TalkBlue),
            Triple(CircleChatMainTab.News, "动态", CircleChatRailIcons.Xinh to CircleChatRailIcons.XinhBlue),
            Triple(CircleChatMainTab.Events, "活动", CircleChatRailIcons.Huod to CircleChatRailIcons.HuodBlue),
        ).forEach { (tab, label, icons) ->
            val selected = activeTab.value == tab
            Column(
                modifier = Modifier.clickable { activeTab.value = tab }.padding(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                NcImage(if (selected) icons.second else icons.first, Modifier.size(24.dp), contentScale = ContentScale.Fit)
                Text(label, fontSize = 11.sp, color = if (selected) NcColors.primary else NcColors.messageSubtitle)
            }
        }
    }
}

@Composable
private fun LoadMoreActivitiesRow(loading: Boolean, onLoadMore: () -> Unit) {
    // Taps are ignored while a page is loading, which stops duplicate load-more requests from this
    // row.
    Text(
        text = if (loading) "加载中..." else "加载更多",
        modifier = Modifier.clickable(enabled = !loading, onClick = onLoadMore).padding(vertical = 12.dp),
        color = NcColors.socialPrimary600,
        fontSize = 14.sp,
    )
}

/**
 * Loads a page of the circle's posts into [signalTabState]: the first page again (append = false) or the next one,
 * one load at a time; a failure keeps the rows shown and tells its message.
 */
internal suspend fun loadCircleSignalPage(
    managedGroupId: String,
    circleSignalLoadMutex: Mutex,
    signalTabState: MutableState<CircleSignalTabState>,
    loadCircleSignals: suspend (String, Int, Int) -> CircleSignalListLoadResult,
    append: Boolean,
) {
    // A blank id leaves the state untouched, including isLoading.
    if (managedGroupId.isBlank()) return
    // withLock is inline, so the return below leaves the whole function and the lock is still
    // released.
    circleSignalLoadMutex.withLock {
        val current = signalTabState.value
        // Appending stops once hasMore is false, while a first-page reload always runs.
        if (append && !current.hasMore) return
        signalTabState.value = current.copy(isLoading = true, error = null)
        val page = if (append) current.nextPage else 1
        // runCatching also catches CancellationException, which is rethrown so a cancelled
        // coroutine ends instead of showing an error.
        runCatching { loadCircleSignals(managedGroupId, page, CIRCLE_PAGE_SIZE) }
            .onSuccess { result ->
                signalTabState.value = CircleSignalTabState(
                    items = if (append) (current.items + result.items).distinctBy { it.signalId } else result.items,
                    nextPage = result.nextPage,
                    hasMore = result.hasMore,
                    initialized = true,
                )
            }
            .onFailure { e ->
                if (e is CancellationException) throw e
                // Copies the current state rather than current, so the rows, nextPage and hasMore
                // stay as they were and another append can be tried.
                signalTabState.value = signalTabState.value.copy(isLoading = false, initialized = true, error = e.message ?: "动态加载失败")
            }
    }
}

/** As [loadCircleSignalPage], for the circle's activities. */
internal suspend fun loadCircleActivityPage(
    managedGroupId: String,
    circleActivityLoadMutex: Mutex,
    activityTabState: MutableState<CircleActivityTabState>,
    loadCircleActivities: suspend (String, Int, Int) -> CircleActivityPageResult,
    append: Boolean,
) {
    if (managedGroupId.isBlank()) return
    circleActivityLoadMutex.withLock {
        val current = activityTabState.value
        // As for posts: an append stops once hasMore is false, and the first page is page 1.
        if (append && !current.hasMore) return
        activityTabState.value = current.copy(isLoading = true, error = null)
        val page = if (append) current.nextPage else 1
        // CancellationException is rethrown here too; any other failure keeps the rows shown and
        // records its message, and appended activities are deduplicated by id.
        runCatching { loadCircleActivities(managedGroupId, page, CIRCLE_PAGE_SIZE) }
            .onSuccess { result ->
                activityTabState.value = CircleActivityTabState(
                    items = if (append) (current.items + result.items).distinctBy { it.id } else result.items,
                    nextPage = result.nextPage,
                    hasMore = result.hasMore,
                    initialized = true,
                )
            }
            .onFailure { e ->
                if (e is CancellationException) throw e
                activityTabState.value = activityTabState.value.copy(isLoading = false, initialized = true, error = e.message ?: "活动加载失败")
            }
    }
}

/** Captures the activity so its card gets a no-argument click. */
internal fun CircleActivityOpenAction(onOpenActivityDetail: (CircleDetailActivityListItem) -> Unit, item: CircleDetailActivityListItem): () -> Unit =
    { onOpenActivityDetail(item) }
