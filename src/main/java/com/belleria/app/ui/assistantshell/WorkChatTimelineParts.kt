/*
 * Renders the individual rows of the work chat timeline as stateless composables that draw only
 * what their parameters hold and report taps through callbacks. Chat bubbles and the reasoning
 * line are plain rows. Process groups, activities, task state and pending interactions share one
 * private rounded card container, and the history pager sits in a plain full-width box. The
 * disclosure cards keep their open state with rememberSaveable keyed by the entry or activity id,
 * so it survives recomposition and saved-state restore and starts collapsed for a new id. The
 * pending-interaction card reads field values from the caller's form and sends edits back, so the
 * caller owns all input state.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.markdown.NcSimpleMarkdownBody
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.domain.SidecarPlanStepStatus
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry
import com.belleria.feature.sidecar.ui.SidecarUserInputForm

// Rows of the work chat timeline (WorkChatTimelineItemBlock and the task-state, history and
// pending-interaction items): plain bubbles and cards in the WorkChatTokens colours.

@Composable
internal fun UserBubble(text: String) {
    // Capped at 300dp so long user messages wrap instead of spanning the row; the small second
    // radius (top-end) marks the sender side.
    Text(
        text,
        modifier = Modifier
            .widthIn(max = 300.dp)
            .background(WorkChatTokens.userBubbleStart, RoundedCornerShape(18.dp, 4.dp, 18.dp, 18.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        color = Color.White,
        fontSize = 14.sp,
    )
}

/**
 * Unlike the user bubble this one fills the width and keeps its small corner at top-start, so the
 * two sides of the conversation mirror each other.
 */
@Composable
internal fun AssistantBubble(text: String) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(4.dp, 18.dp, 18.dp, 18.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        // Assistant text goes through the markdown renderer, while UserBubble shows its text
        // literally.
        NcSimpleMarkdownBody(text = text, fontSize = 14.sp, color = WorkChatTokens.textBody)
    }
}

/** One line of reasoning; the optimistic placeholder spins while the first real one is awaited. */
@Composable
internal fun ReasoningRow(summary: String, optimistic: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The spinner appears only for the optimistic placeholder; real reasoning rows show text
        // alone.
        if (optimistic) CircularProgressIndicator(modifier = Modifier.size(12.dp), strokeWidth = 1.5.dp, color = WorkChatTokens.textMuted)
        // A blank summary falls back to a fixed placeholder label, and long summaries are cut to
        // two lines with an ellipsis.
        Text(summary.ifBlank { "思考中…" }, color = WorkChatTokens.textMuted, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Shared container for every card in this file: full width, 12dp inner padding and 6dp between the
 * children the caller emits.
 */
@Composable
private fun WorkChatCard(content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxWidth().background(WorkChatTokens.chromeFill, RoundedCornerShape(14.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

/** A group of process steps; tapping the summary shows or hides the steps. */
@Composable
internal fun ProcessGroupCard(entry: SidecarTimelineEntry.ProcessGroup) {
    // Keyed by entry.id, so a group starts collapsed and a different group reusing this slot does
    // not inherit the open state.
    var expanded by rememberSaveable(entry.id) { mutableStateOf(false) }
    WorkChatCard {
        // The whole summary row is the tap target; the spinner is drawn only while the group is
        // still running.
        Row(Modifier.fillMaxWidth().clickable { expanded = !expanded }, verticalAlignment = Alignment.CenterVertically) {
            if (entry.running) CircularProgressIndicator(modifier = Modifier.size(12.dp).padding(end = 4.dp), strokeWidth = 1.5.dp)
            Text(entry.summary, modifier = Modifier.weight(1f), color = WorkChatTokens.textBody, fontSize = 13.sp)
            // Collapsed, the trailing label is the step count, e.g. three items give "3 步";
            // expanded, it turns into the collapse label.
            Text(if (expanded) "收起" else "${entry.items.size} 步", color = WorkChatTokens.textHint, fontSize = 12.sp)
        }
        if (expanded) {
            entry.items.forEach { item ->
                Text("${item.kindLabel} · ${item.statusLabel}", color = WorkChatTokens.textMuted, fontSize = 12.sp)
                // Steps with a blank summary show only their kind and status line.
                if (item.summary.isNotBlank()) Text(item.summary, color = WorkChatTokens.textBody, fontSize = 12.sp)
            }
        }
    }
}

/** One activity: title and status, its summary, and the body behind a tap. */
@Composable
internal fun ActivityDisclosureCard(
    activityId: String,
    title: String,
    summary: String,
    body: String,
    statusLabel: String,
    running: Boolean,
) {
    // Same keyed, saveable pattern as the process group, here keyed by activityId.
    var expanded by rememberSaveable(activityId) { mutableStateOf(false) }
    WorkChatCard {
        // Tapping is disabled when the body is blank, so a card with nothing to reveal cannot be
        // opened.
        Row(
            Modifier.fillMaxWidth().clickable(enabled = body.isNotBlank()) { expanded = !expanded },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, modifier = Modifier.weight(1f), color = WorkChatTokens.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            if (running) CircularProgressIndicator(modifier = Modifier.size(12.dp), strokeWidth = 1.5.dp)
            Text(statusLabel, modifier = Modifier.padding(start = 6.dp), color = WorkChatTokens.textMuted, fontSize = 12.sp)
        }
        // The summary stays visible whether or not the card is expanded; only the body is hidden.
        if (summary.isNotBlank()) Text(summary, color = WorkChatTokens.textBody, fontSize = 12.sp)
        if (expanded) NcSimpleMarkdownBody(text = body, fontSize = 12.sp, color = WorkChatTokens.textBody)
    }
}

/** Goal, plan steps and live status of the open conversation; nothing when none is known. */
@Composable
internal fun WorkChatTaskStateCard(conversation: SidecarConversationSnapshotState) {
    val goal = conversation.goal
    // A blank live status is treated as absent so it counts as missing in the empty check below.
    val status = conversation.liveStatusText?.takeIf { it.isNotBlank() }
    // With no goal, no plan steps and no status the card emits nothing at all, not even an empty
    // container.
    if (goal == null && conversation.plan.isEmpty() && status == null) return
    WorkChatCard {
        goal?.let { Text("目标：${it.objective}", color = WorkChatTokens.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium) }
        conversation.plan.forEach { step ->
            val mark = when (step.status) {
                SidecarPlanStepStatus.COMPLETED -> "✓"
                SidecarPlanStepStatus.IN_PROGRESS -> "▶"
                else -> "○"
            }
            Text("$mark ${step.text}", color = WorkChatTokens.textBody, fontSize = 12.sp)
        }
        status?.let { Text(it, color = WorkChatTokens.textMuted, fontSize = 12.sp) }
    }
}

/** Loads older history on tap; shows progress while loading and the last error with a retry. */
@Composable
internal fun WorkChatHistoryPagination(
    isLoadingOlderHistory: Boolean,
    historyLoadError: String,
    onLoadOlderHistory: () -> Unit,
) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Order matters: while loading, the spinner wins even if an earlier error is still set; an
        // error shows only when idle; otherwise a plain load button appears. Both buttons call
        // onLoadOlderHistory, so a retry is just another load.
        when {
            isLoadingOlderHistory -> CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            historyLoadError.isNotBlank() -> TextButton(onClick = onLoadOlderHistory) {
                Text("$historyLoadError，点此重试", color = WorkChatTokens.errorDot, fontSize = 12.sp)
            }
            else -> TextButton(onClick = onLoadOlderHistory) { Text("查看更早的记录", color = WorkChatTokens.textMuted, fontSize = 12.sp) }
        }
    }
}

/**
 * A request from the workstation: its decision options as buttons, its questions as text fields
 * (the typed answer goes to onUserInputChange) and a refresh; read-only and submitting disable input.
 */
@Composable
internal fun WorkChatPendingInteractionCard(
    interaction: SidecarPendingInteraction,
    submitting: Boolean,
    readOnly: Boolean,
    form: SidecarUserInputForm,
    onUserInputChange: (String, String) -> Unit,
    onUserInputRefresh: () -> Unit,
    onRespondToInteraction: (String) -> Unit,
) {
    // Answer fields and decision buttons are disabled in read-only mode, while a submission is in
    // flight, or once the form reports itself closed.
    val enabled = !readOnly && !submitting && !form.closed
    WorkChatCard {
        Text(interaction.title, color = WorkChatTokens.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        if (interaction.detail.isNotBlank()) Text(interaction.detail, color = WorkChatTokens.textBody, fontSize = 12.sp)
        // One field per question; its text is looked up in form.questions by question id and is
        // empty when no entry exists yet. The label uses the header, or the question itself when
        // the header is blank.
        interaction.questions.forEach { question ->
            OutlinedTextField(
                value = form.questions[question.id]?.text.orEmpty(),
                onValueChange = { value -> onUserInputChange(question.id, value) },
                label = { Text(question.header.ifBlank { question.question }) },
                enabled = enabled,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // A form-level error, if any, appears above the action row.
        form.error?.let { Text(it, color = WorkChatTokens.errorDot, fontSize = 12.sp) }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            // Each decision option sends its own id to onRespondToInteraction.
            interaction.decisionOptions.forEach { option ->
                TextButton(onClick = { onRespondToInteraction(option.id) }, enabled = enabled) { Text(option.title) }
            }
            // While submitting or refreshing, a spinner takes the refresh button's place; the
            // refresh button is gated only by read-only, so it stays usable on a closed form.
            if (submitting || form.refreshing) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
            else TextButton(onClick = onUserInputRefresh, enabled = !readOnly) { Text("刷新", color = WorkChatTokens.textMuted) }
        }
    }
}
