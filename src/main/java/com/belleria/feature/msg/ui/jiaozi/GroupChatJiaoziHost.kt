/*
 * Shows a floating orb of AI actions over a group chat and a bottom sheet of streamed summaries,
 * and routes each orb tap to a streaming agent call or to a caller callback. Each summary tab, the
 * activity follow-up thread and the high-EQ reply draft has its own Compose state and its own Job.
 * Streamed deltas are applied in coroutines launched on the composition scope. Dismissing the
 * sheet cancels the summary and follow-up jobs and resets all sheet state. Leaving composition
 * cancels those jobs and the high-EQ job as well.
 */
package com.belleria.feature.msg.ui.jiaozi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.jiaozi.JiaoziActionIcon
import com.belleria.core.ui.jiaozi.JiaoziFloatingAction
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.core.ui.jiaozi.NcJiaoziFloatingOrb
import com.belleria.feature.msg.ChatRoomMessageUiModel
import com.belleria.feature.msg.ui.CircleAgentFollowupItem
import com.belleria.feature.msg.ui.CircleAgentSummarySheet
import com.belleria.feature.msg.ui.CircleAgentSummaryTab
import com.belleria.feature.msg.ui.CircleAgentSummaryTabState
import com.belleria.feature.msg.ui.buildGroupHighEqReplyPayload
import com.belleria.feature.msg.ui.resolveGroupHighEqReplyRecentTurns
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Takes the group and conversation identifiers that every agent request needs. The high-EQ reply
 * text goes out only through onHighEqDraft and onHighEqStreamingChange. Voice-call and
 * question-and-answer actions are handed to the caller's lambdas.
 */
@Composable
fun GroupChatJiaoziHost(
    sceneId: String,
    groupId: String?,
    conversationId: String,
    managedGroupId: Long?,
    managedGroupRole: String?,
    hostBotUserId: String?,
    accountId: String? = null,
    messages: List<ChatRoomMessageUiModel>,
    memberDisplayNames: Map<String, String>,
    selfDisplayName: String,
    groupName: String,
    groupTags: List<String> = emptyList(),
    groupIntro: String = "",
    actions: List<JiaoziFloatingAction>? = null,
    onHighEqDraft: (String) -> Unit,
    onHighEqStreamingChange: (Boolean) -> Unit = {},
    onOpenXiaofangQa: () -> Unit = {},
    voiceCallPresentation: JiaoziVoiceCallPresentation? = null,
    onXiaofangConnect: () -> Unit = {},
    onVoiceCallExpand: () -> Unit = {},
    onVoiceCallDismiss: () -> Unit = {},
    modifier: Modifier = Modifier,
    accessoryOffset: Dp = 0.dp,
    onActionSelected: ((String) -> Unit)? = null,
) {
    // The scope is tied to this composition, so jobs launched on it end when the host leaves the
    // tree.
    val scope = rememberCoroutineScope()
    var sheetVisible by remember { mutableStateOf(false) }
    var currentTab by remember { mutableStateOf(CircleAgentSummaryTab.Message) }
    // There is one state per summary tab. stateFor and updateState pick the right one by tab.
    var messageSummaryState by remember { mutableStateOf(CircleAgentSummaryTabState()) }
    var dynamicSummaryState by remember { mutableStateOf(CircleAgentSummaryTabState()) }
    var activityGuideState by remember { mutableStateOf(CircleAgentSummaryTabState()) }
    var activityQuestion by remember { mutableStateOf("") }
    var followups by remember { mutableStateOf(emptyList<CircleAgentFollowupItem>()) }
    // Each tab's running stream is kept here so cancelSummaryStreams can stop it and so it can be
    // cleared when it ends.
    var messageSummaryJob by remember { mutableStateOf<Job?>(null) }
    var dynamicSummaryJob by remember { mutableStateOf<Job?>(null) }
    var activitySummaryJob by remember { mutableStateOf<Job?>(null) }
    var followupJob by remember { mutableStateOf<Job?>(null) }

    var highEqLoading by remember { mutableStateOf(false) }
    var highEqJob by remember { mutableStateOf<Job?>(null) }
    // Plain remembered buffer rather than Compose state. It holds the full draft built so far, and
    // the caller only sees it through onHighEqDraft.
    val highEqDraftBuilder = remember { StringBuilder() }

    // Used only when the caller passes actions = null.
    val defaultActions = remember {
        buildList {
            add(JiaoziFloatingAction("connect_xiaofang", "AI电话", JiaoziActionIcon.REALTIME_VOICE))
            add(JiaoziFloatingAction("xiaofang_qa", "AI问答", JiaoziActionIcon.TEXT_CHAT))
            add(JiaoziFloatingAction("summarize", "AI总结", JiaoziActionIcon.SUMMARIZE))
            add(JiaoziFloatingAction("high_eq_reply", "AI回复", JiaoziActionIcon.HIGH_EQ_REPLY))
        }
    }

    // Reads the state value at the moment of the call. The coroutines below call it for every
    // delta, so each append builds on the latest content and does not lose earlier chunks.
    fun stateFor(tab: CircleAgentSummaryTab): CircleAgentSummaryTabState = when (tab) {
        CircleAgentSummaryTab.Message -> messageSummaryState
        CircleAgentSummaryTab.Dynamic -> dynamicSummaryState
        CircleAgentSummaryTab.Activity -> activityGuideState
    }

    fun updateState(tab: CircleAgentSummaryTab, state: CircleAgentSummaryTabState) {
        when (tab) {
            CircleAgentSummaryTab.Message -> messageSummaryState = state
            CircleAgentSummaryTab.Dynamic -> dynamicSummaryState = state
            CircleAgentSummaryTab.Activity -> activityGuideState = state
        }
    }

    fun setSummaryJob(tab: CircleAgentSummaryTab, job: Job?) {
        when (tab) {
            CircleAgentSummaryTab.Message -> messageSummaryJob = job
            CircleAgentSummaryTab.Dynamic -> dynamicSummaryJob = job
            CircleAgentSummaryTab.Activity -> activitySummaryJob = job
        }
    }

    // Leaves highEqJob running; only the dispose effect cancels that job.
    fun cancelSummaryStreams() {
        messageSummaryJob?.cancel()
        dynamicSummaryJob?.cancel()
        activitySummaryJob?.cancel()
        followupJob?.cancel()
        messageSummaryJob = null
        dynamicSummaryJob = null
        activitySummaryJob = null
        followupJob = null
    }

    fun startSummarize(tab: CircleAgentSummaryTab = currentTab) {
        // A null or blank groupId or conversationId gives an error state with loaded = true and
        // opens the sheet. Because loaded is set, onTabChange does not retry that tab
        // automatically.
        val gid = groupId?.trim().orEmpty()
        val cid = conversationId.trim()
        if (gid.isEmpty() || cid.isEmpty()) {
            updateState(
                tab,
                CircleAgentSummaryTabState(
                    error = "群信息未就绪",
                    loaded = true,
                ),
            )
            sheetVisible = true
            return
        }
        // Stops a second request for a tab whose stream is still running.
        if (stateFor(tab).loading) return

        sheetVisible = true
        currentTab = tab
        // A fresh state drops any earlier content and error before streaming starts.
        updateState(tab, CircleAgentSummaryTabState(loading = true))
        val job = scope.launch {
            val result = AgentRepository.streamCircleAgentSummarize(
                AppEnvironment.agentBaseUrl,
                gid,
                cid,
                managedGroupId,
                hostBotUserId,
                tab.mode,
            ) { delta ->
                scope.launch {
                    // Example: content "A" followed by delta "B" becomes "AB". A null content
                    // counts as empty.
                    val current = stateFor(tab)
                    updateState(tab, current.copy(content = current.content.orEmpty() + delta))
                }
            }
            result.fold(
                onSuccess = {
                    updateState(tab, stateFor(tab).copy(loading = false, loaded = true))
                },
                onFailure = { e ->
                    if (e is CancellationException) {
                        // On cancellation loaded stays false, so opening the tab again through
                        // onTabChange starts a new summary.
                        updateState(tab, stateFor(tab).copy(loading = false))
                        setSummaryJob(tab, null)
                    } else {
                        updateState(
                            tab,
                            stateFor(tab).copy(
                                loading = false,
                                error = e.message ?: "总结失败",
                                loaded = true,
                            ),
                        )
                    }
                },
            )
            // Runs after every outcome, so a finished tab no longer holds a job.
            setSummaryJob(tab, null)
        }
        // The job is recorded only after launch returns; until then setSummaryJob has not stored
        // it.
        setSummaryJob(tab, job)
    }

    fun startActivityFollowup() {
        val question = activityQuestion.trim()
        if (question.isEmpty()) return
        if (stateFor(CircleAgentSummaryTab.Activity).loading) return
        val gid = groupId?.trim().orEmpty()
        val cid = conversationId.trim()
        // Unlike startSummarize, this keeps the existing guide content and only adds the error.
        // The typed question is left in place.
        if (gid.isEmpty() || cid.isEmpty()) {
            updateState(
                CircleAgentSummaryTab.Activity,
                activityGuideState.copy(error = "群信息未就绪"),
            )
            return
        }
        // Built before the new pair is appended, so the history holds only earlier turns. Blank
        // entries, such as an assistant reply that never got text, are dropped.
        val priorTurns = followups
            .filter { it.text.isNotBlank() }
            .map { AgentRepository.CircleAgentSummarizeFollowupTurn(it.role, it.text) }
        // The user's question takes index size, the assistant's reply size + 1.
        val assistantIndex = followups.size + 1
        // Example: with 2 earlier items, the question lands at index 2 and the empty assistant
        // placeholder at index 3. The placeholder's last argument is later cleared through
        // copy(loading = false).
        followups = followups +
            CircleAgentFollowupItem("user", question) +
            CircleAgentFollowupItem("assistant", "", true)
        activityQuestion = ""
        updateState(
            CircleAgentSummaryTab.Activity,
            activityGuideState.copy(loading = true, error = null),
        )
        // Cancels any earlier follow-up stream before its reference is replaced.
        followupJob?.cancel()
        followupJob = scope.launch {
            val result = AgentRepository.streamCircleAgentSummarize(
                AppEnvironment.agentBaseUrl,
                gid,
                cid,
                managedGroupId,
                hostBotUserId,
                "activity_guide_followup",
                question,
                priorTurns,
            ) { delta ->
                scope.launch {
                    // Only the placeholder created for this question grows, even if later items
                    // are added after it.
                    followups = followups.mapIndexed { index, item ->
                        if (index == assistantIndex) item.copy(text = item.text + delta) else item
                    }
                }
            }
            result.onSuccess {
                updateState(
                    CircleAgentSummaryTab.Activity,
                    activityGuideState.copy(loading = false, loaded = true),
                )
                // Ends the placeholder's loading flag while keeping the streamed text.
                followups = followups.mapIndexed { index, item ->
                    if (index == assistantIndex) item.copy(loading = false) else item
                }
            }.onFailure { e ->
                updateState(
                    CircleAgentSummaryTab.Activity,
                    activityGuideState.copy(loading = false),
                )
                // On a real failure the error message replaces any partial answer. On cancellation
                // the partial text stays.
                followups = followups.mapIndexed { index, item ->
                    if (index == assistantIndex) {
                        if (e is CancellationException) {
                            item.copy(loading = false)
                        } else {
                            item.copy(text = e.message ?: "追问失败", loading = false)
                        }
                    } else {
                        item
                    }
                }
            }
            followupJob = null
        }
    }

    fun startHighEqReply() {
        // Ignores taps while a reply is still streaming.
        if (highEqLoading) return
        val recentTurns = resolveGroupHighEqReplyRecentTurns(
            messages,
            memberDisplayNames,
            hostBotUserId,
            accountId,
            selfDisplayName,
        )
        // With no usable turns no request is made, and the user only sees a short prompt.
        if (recentTurns.isEmpty()) {
            NcWeakPrompt.show("暂无可用聊天记录")
            return
        }
        // Cancels any earlier reply stream before its reference is replaced.
        highEqJob?.cancel()
        val payloadJson = buildGroupHighEqReplyPayload(
            groupName,
            groupTags,
            groupIntro,
            groupId,
            managedGroupId?.toString(),
            recentTurns,
        )
        // The flags and an empty draft go to the caller before the launch, so the previous draft
        // is cleared at once.
        highEqLoading = true
        onHighEqStreamingChange(true)
        highEqDraftBuilder.clear()
        onHighEqDraft("")
        highEqJob = scope.launch {
            val result = AgentRepository.streamOneshotScene(
                AppEnvironment.agentBaseUrl,
                "im_group_high_eq_reply",
                payloadJson,
            ) { delta ->
                scope.launch {
                    // The whole accumulated draft is sent on every delta. Example: deltas "x" then
                    // "y" produce the calls "x" and "xy".
                    highEqDraftBuilder.append(delta)
                    onHighEqDraft(highEqDraftBuilder.toString())
                }
            }
            // Loading is reset and the job reference cleared whatever the result was.
            highEqLoading = false
            onHighEqStreamingChange(false)
            highEqJob = null
            // On success or cancel the last streamed draft stays in place. Only a real failure
            // wipes it.
            result.onFailure { e ->
                if (e is CancellationException) return@onFailure
                highEqDraftBuilder.clear()
                onHighEqDraft("")
                NcWeakPrompt.show(e.message ?: "高情商回复生成失败")
            }
        }
    }

    // If actions is non-null it is filtered to the four known ids. When none of them match, the
    // list is empty and the defaults are not used. In that case the orb only shows while a voice
    // call is active.
    val orbActions = remember(actions, defaultActions, managedGroupRole) {
        val supported = actions?.filter {
            when (it.id) {
                "xiaofang_qa", "connect_xiaofang", "high_eq_reply", "summarize" -> true
                else -> false
            }
        }
        (supported ?: defaultActions).map { it.withOrbDisplayLabel() }
    }

    if (orbActions.isNotEmpty() || voiceCallPresentation?.isActive == true) {
        // The orb spins while the visible tab is loading or a high-EQ reply is streaming.
        val orbLoading = stateFor(currentTab).loading || highEqLoading
        NcJiaoziFloatingOrb(
            sceneId,
            orbActions,
            { id ->
                onActionSelected?.invoke(id)
                when (id) {
                    "xiaofang_qa" -> onOpenXiaofangQa()
                    "connect_xiaofang" -> onXiaofangConnect()
                    "high_eq_reply" -> startHighEqReply()
                    "summarize" -> startSummarize(CircleAgentSummaryTab.Message)
                    else -> NcWeakPrompt.show("该功能暂未支持")
                }
            },
            modifier,
            orbLoading,
            topInset = accessoryOffset,
            voiceCallPresentation = voiceCallPresentation,
            onVoiceCallExpand = onVoiceCallExpand,
            onVoiceCallDismiss = onVoiceCallDismiss,
        )
    }

    CircleAgentSummarySheet(
        visible = sheetVisible,
        currentTab = currentTab,
        tabState = stateFor(currentTab),
        activityFollowups = followups,
        activityQuestion = activityQuestion,
        activityFollowupLoading = stateFor(CircleAgentSummaryTab.Activity).loading,
        onTabChange = { tab ->
            currentTab = tab
            if (!stateFor(tab).loaded && !stateFor(tab).loading) {
                // Loads a tab the first time it is shown. Tabs that are already loaded or still
                // loading are left alone.
                startSummarize(tab)
            }
        },
        onActivityQuestionChange = { activityQuestion = it },
        onActivityFollowupSend = { startActivityFollowup() },
        onDismiss = {
            cancelSummaryStreams()
            sheetVisible = false
            currentTab = CircleAgentSummaryTab.Message
            messageSummaryState = CircleAgentSummaryTabState()
            dynamicSummaryState = CircleAgentSummaryTabState()
            activityGuideState = CircleAgentSummaryTabState()
            activityQuestion = ""
            followups = emptyList()
        },
    )

    // The Unit key makes the effect run once, so the cleanup happens only when the host leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            cancelSummaryStreams()
            highEqJob?.cancel()
        }
    }
}

/**
 * Gives the four known action ids fixed labels and returns any other action unchanged. The reply
 * and summary actions keep a custom icon if they have one and otherwise fall back to a default.
 * The question-and-answer and phone actions always get their fixed icons. The content description
 * is set to the same label.
 */
private fun JiaoziFloatingAction.withOrbDisplayLabel(): JiaoziFloatingAction {
    val label = when (id) {
        "xiaofang_qa" -> "AI问答"
        "connect_xiaofang" -> "AI电话"
        "high_eq_reply" -> "AI回复"
        "summarize" -> "AI总结"
        else -> return this
    }
    val icon = when (id) {
        "xiaofang_qa" -> JiaoziActionIcon.TEXT_CHAT
        "connect_xiaofang" -> JiaoziActionIcon.REALTIME_VOICE
        "high_eq_reply" -> iconRes ?: JiaoziActionIcon.HIGH_EQ_REPLY
        "summarize" -> iconRes ?: JiaoziActionIcon.SUMMARIZE
        else -> iconRes
    }
    return copy(label = label, iconRes = icon, contentDescription = label)
}
