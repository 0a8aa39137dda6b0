/*
 * Drives the chat screen for a workstation agent. loadAssistantWork opens the route's workstation
 * on the view model. The screen then reads the view model's state flows and renders the history
 * pager, timeline, task state, pending interactions, folder chip and send box. User actions go
 * back to the view model as calls: dispatch, respondToInteraction, selectWorkDirectory,
 * loadOlderConversationHistory, reloadDirectories. A decision button's string becomes a typed
 * answer through workChatInteractionResponse.
 */
package com.belleria.app.ui.assistantshell

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import com.belleria.feature.sidecar.domain.SidecarInteractionDecisionStyle
import com.belleria.feature.sidecar.domain.SidecarInteractionKind
import com.belleria.feature.sidecar.domain.SidecarInteractionResponse
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.ui.SidecarQuestionDraft
import com.belleria.feature.sidecar.ui.SidecarUserInputForm
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel

/** Opens the workstation (and agent) the route names, so the chat talks to it. */
fun loadAssistantWork(workstationId: String, workModel: AssistantWorkSidecarViewModel, agentId: String?) {
    // A blank workstation id makes no call to the view model at all.
    if (workstationId.isNotBlank()) workModel.openWorkstation(workstationId, agentId)
}

/**
 * Chat with a workstation agent: its timeline (messages, reasoning, activities), the last error,
 * the work folder (picked from the workstation's folders) and a text box that dispatches the next
 * task. A new chat starts once the workstation's control channel is ready.
 */
@Composable
fun AssistantShellWorkChatScreen(
    model: AssistantWorkSidecarViewModel,
    onBack: () -> Unit,
) {
    // Every flow is collected with collectAsStateWithLifecycle, so collection pauses while the
    // screen's lifecycle is below STARTED and resumes with the latest values.
    val timeline by model.chatTimeline.collectAsStateWithLifecycle()
    val agent by model.selectedAgent.collectAsStateWithLifecycle()
    val dispatching by model.isDispatching.collectAsStateWithLifecycle()
    val error by model.errorMessage.collectAsStateWithLifecycle()
    // The draft lives only in remember, not rememberSaveable, so a configuration change or leaving
    // composition clears it.
    var input by remember { mutableStateOf("") }
    val conversation by model.conversationState.collectAsStateWithLifecycle()
    val loadingOlder by model.isLoadingOlderHistory.collectAsStateWithLifecycle()
    val historyError by model.historyLoadError.collectAsStateWithLifecycle()
    val submittingIds by model.submittingInteractionIds.collectAsStateWithLifecycle()
    val forms by model.userInputForms.collectAsStateWithLifecycle()
    // The attachment shown in the full-screen preview at the end of the screen; null means no
    // preview is open.
    var preview by remember { mutableStateOf<SidecarAttachmentPayload?>(null) }
    val controlReady by model.controlReady.collectAsStateWithLifecycle()
    val activeConversationId by model.activeConversationId.collectAsStateWithLifecycle()
    val directories by model.workDirectories.collectAsStateWithLifecycle()
    val selectedDirectoryId by model.selectedDirectoryId.collectAsStateWithLifecycle()
    val loadingDirectories by model.isLoadingDirectories.collectAsStateWithLifecycle()
    // A locked session context disables both the folder chip and the picker's selection.
    val contextLocked by model.isSessionContextLocked.collectAsStateWithLifecycle()
    var showDirectoryPicker by remember { mutableStateOf(false) }
    // This is passed to the picker as a MutableState so the picker itself can flip it, and
    // AnimatedContent animates on its value.
    val showReasoning = remember { mutableStateOf(false) }
    // A new chat (which loads the agent's folders and picks the default) starts once, when the workstation is reachable.
    var chatStarted by remember { mutableStateOf(false) }
    // The effect reruns only when controlReady or the presence of an agent changes;
    // activeConversationId is read at that moment but is not a key. If a conversation is already
    // active when the channel becomes ready, no new chat is started.
    LaunchedEffect(controlReady, agent != null) {
        if (!chatStarted && controlReady && agent != null && activeConversationId == null) {
            chatStarted = true
            model.startNewChat()
        }
    }
    // Attachments are scoped by the conversation key's string; with no conversation the scope is
    // the empty string.
    val timelineBlock = WorkChatTimelineItemBlock(
        items = timeline,
        attachmentScope = conversation?.key?.toString().orEmpty(),
        cachedAttachment = { activityId, attachment -> model.cachedAttachment(activityId, attachment.resourceId) },
        readAttachment = { activityId, attachment, force -> model.readAttachment(activityId, attachment.resourceId, force) },
        onAttachmentPreview = { payload -> preview = payload },
    )
    // With no conversation there are no pending interactions, so the pending section is empty.
    val pending = conversation?.pendingInteractions.orEmpty()
    // Each pending interaction gets the form stored under model.userInputKey, or a blank
    // SidecarUserInputForm if none is stored. Every edit is sent as a custom, touched draft.
    val pendingItem = WorkChatPendingInteractionItem(
        items = pending,
        submittingInteractionIds = submittingIds,
        readOnly = false,
        userInputForms = pending.associate { it.id to (forms[model.userInputKey(it)] ?: SidecarUserInputForm()) },
        onUserInputChange = { interaction, questionId, value ->
            model.updateUserInput(interaction, questionId, SidecarQuestionDraft(custom = true, text = value, touched = true))
        },
        onUserInputRefresh = model::refreshUserInput,
        onRespondToInteraction = { interaction, decision -> model.respondToInteraction(interaction, workChatInteractionResponse(interaction, decision)) },
    )
    // System back goes to the same onBack as the arrow button.
    BackHandler(onBack = onBack)
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().imePadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
            // Until an agent is selected, the title falls back to "工作台".
            Text(agent?.let { it.displayName } ?: "工作台", fontSize = 17.sp, fontWeight = FontWeight.Medium)
        }
        // weight(1f) lets the list fill the height left between the header and the bottom rows.
        // Items appear in this order: history pager, timeline, task state, pending interactions.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            if (conversation?.historyHasMore == true) {
                // The pager appears only while the conversation reports more history; a null load
                // error is passed as an empty string.
                item(key = "history") { WorkChatHistoryPagination(loadingOlder, historyError.orEmpty(), model::loadOlderConversationHistory) }
            }
            // Timeline rows are keyed by item id, so their composition state follows the item when
            // older history is prepended.
            items(timeline.size, key = { index -> timeline[index].id }) { index -> timelineBlock(this, index) }
            conversation?.let { state -> item(key = "task-state") { WorkChatTaskStateCard(state) } }
            items(pending.size, key = { index -> "pending:" + pending[index].id }) { index -> pendingItem(this, index) }
        }
        // The last view-model error sits between the list and the folder chip until the view model
        // clears it.
        error?.let { Text(it, color = Color(0xFFD93025), fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp)) }
        if (showDirectoryPicker) {
            // The overlay is composed only while showDirectoryPicker is true. Picking an id that
            // is not in directories closes the picker without selecting anything.
            AnimatedContent(targetState = showReasoning.value, label = "directory-picker") { reasoning ->
                WorkChatPickerOverlayContent(
                    selectedModel = null,
                    isLoading = loadingDirectories,
                    errorMessage = null,
                    selectedReasoningId = null,
                    enabled = !contextLocked,
                    onSelectReasoning = {},
                    options = directories.map { it.id to it.name },
                    selectedId = selectedDirectoryId,
                    onSelect = { id ->
                        directories.firstOrNull { it.id == id }?.let(model::selectWorkDirectory)
                        showDirectoryPicker = false
                    },
                    showReasoning = showReasoning,
                    onDismiss = { showDirectoryPicker = false },
                    title = "选择工作目录",
                    onRetry = { model.reloadDirectories(forceRefresh = true) },
                )(this, reasoning)
            }
        }
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(999.dp))
                .clickable(enabled = !contextLocked) {
                    // When no directories are loaded, a tap also forces a reload, so the picker
                    // can open in its loading state. Each tap toggles the picker.
                    if (directories.isEmpty()) model.reloadDirectories(forceRefresh = true)
                    showDirectoryPicker = !showDirectoryPicker
                }
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            WorkChatFolderIcon()
            // The label falls back in order: the selected directory's name, then its raw id if the
            // id is non-blank but not in the list, then the "选择工作目录" placeholder. For example, id
            // "d2" with an empty list shows "d2".
            Text(
                directories.firstOrNull { it.id == selectedDirectoryId }?.name ?: selectedDirectoryId?.ifBlank { null } ?: "选择工作目录",
                fontSize = 13.sp,
            )
        }
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                placeholder = { Text("给工作台布置任务") },
                modifier = Modifier.weight(1f),
            )
            // The button is enabled only for non-blank input while no dispatch is running.
            // dispatch gets the trimmed text. A null validation message clears the draft;
            // otherwise the draft is kept and, when the validation asks for it, the folder picker
            // opens.
            TextButton(
                enabled = input.isNotBlank() && !dispatching,
                onClick = {
                    val validation = model.dispatch(input.trim())
                    if (validation.message == null) input = "" else if (validation.openDirectoryPicker) showDirectoryPicker = true
                },
            ) { Text("发送") }
        }
    }
    // Placed after the Column so the preview draws above the whole screen; dismissing it sets
    // preview back to null.
    preview?.let { payload -> AssistantWorkAttachmentPreview(payload) { preview = null } }
}

/**
 * The answer a decision button gives: permission requests take the option id, user input is read
 * from the form by the view model, and an approval is granted by any option but a destructive one.
 */
internal fun workChatInteractionResponse(interaction: SidecarPendingInteraction, decision: String): SidecarInteractionResponse =
    when (interaction.kind) {
        // The decision string is passed through unchanged as the permission option id.
        SidecarInteractionKind.PERMISSION_APPROVAL -> SidecarInteractionResponse.Permission(decision)
        // Here the decision string is not used. Any other kind becomes an approval: an id whose
        // option is DESTRUCTIVE gives accepted = false, and an id matching no option has a null
        // style, which gives accepted = true.
        SidecarInteractionKind.USER_INPUT -> SidecarInteractionResponse.UserInput(emptyMap())
        else -> SidecarInteractionResponse.Approval(
            accepted = interaction.decisionOptions.firstOrNull { it.id == decision }?.style != SidecarInteractionDecisionStyle.DESTRUCTIVE,
        )
    }
