/*
 * Shows the result of one agent task run, built entirely from the AgentTaskRunResultUiState it
 * receives. Under a top bar it shows one of three things: a spinner, an error message, or a
 * scrolling column of two cards plus a button. The first card holds the title, an optional status
 * chip and the finish time. The second card holds the Markdown summary. User actions are never
 * handled here; they go back through the onBack, onRefresh and onOpenTaskDetail callbacks. A
 * tracking composable runs alongside the layout, times how long the page is visible and sends one
 * page-view event when that session ends.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.app.analytics.MallPageForegroundRegistry
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.markdown.NcSimpleMarkdownBody
import com.belleria.core.ui.theme.NcColors

import java.util.Locale

private val PageBg = Color(0xFFEAF6FC)
private val CardBg = Color.White
/**
 * Unlike the other colours here, this one is internal, so it can be used from elsewhere in the
 * module.
 */
internal val TextPrimary = Color(0xFF0F172A)
private val TextSecondary = Color(0xFF64748B)
private val Accent = NcColors.socialPrimary600

@Composable
fun AgentTaskRunResultScreen(
    state: AgentTaskRunResultUiState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onOpenTaskDetail: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The tracking effect is keyed on runId only, so recomposing with a new title or taskId keeps
    // the current session running and just updates the values reported at the end.
    AgentTaskRunResultPageViewTracking(
        runId = state.runId,
        taskId = state.taskId,
        title = state.title,
    )
    Box(modifier = modifier.fillMaxSize().background(PageBg)) {
        Column(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
            NcTopBar(
                title = "任务执行结果",
                onBack = onBack,
                containerColor = PageBg,
                contentColor = TextPrimary,
                actions = {
                    if (state.error != null) {
                        // The refresh action exists only while an error is present, so neither the
                        // loading state nor the loaded state offers a reload here.
                        IconButton(onClick = onRefresh) {}
                    }
                },
            )
            // Branch order decides precedence: loading is checked first, so a state that is
            // loading and also carries an error still shows the spinner. Content appears only when
            // loading is false and error is null.
            when {
                state.loading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Accent)
                    }
                }
                state.error != null -> {
                    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                        Text(state.error, color = TextSecondary, fontSize = 15.sp)
                    }
                }
                else -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(20.dp),
                            color = CardBg,
                            shadowElevation = 0.dp,
                        ) {
                            Column(
                                modifier = Modifier.padding(20.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                            ) {
                                // A blank title falls back to the same heading shown in the top
                                // bar.
                                Text(
                                    state.title.ifBlank { "任务执行结果" },
                                    color = TextPrimary,
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                                // The Row is emitted only when the chip or the time will actually
                                // appear. For example, status "succeeded" with an empty finishedAt
                                // shows neither, so no empty Row is added to the card.
                                if (
                                    shouldShowTaskRunStatus(state.status, state.summary.isNotBlank()) ||
                                    state.finishedAt.isNotBlank()
                                ) {
                                    Row(
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        if (shouldShowTaskRunStatus(state.status, state.summary.isNotBlank())) {
                                            TaskRunStatusChip(state.status)
                                        }
                                        if (state.finishedAt.isNotBlank()) {
                                            Text(
                                                formatTaskCompactTime(state.finishedAt),
                                                color = TextSecondary,
                                                fontSize = 13.sp,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(20.dp),
                            color = CardBg,
                            shadowElevation = 0.dp,
                        ) {
                            // A blank summary shows placeholder text. The same isNotBlank check is
                            // passed to shouldShowTaskRunStatus, so any real summary also hides
                            // the status chip.
                            NcSimpleMarkdownBody(
                                text = state.summary.ifBlank { "暂无执行摘要" },
                                modifier = Modifier.padding(20.dp),
                                fontSize = 15.sp,
                                lineHeight = 24.sp,
                                fontWeight = FontWeight.Normal,
                                color = TextPrimary,
                            )
                        }
                        // The button is disabled while taskId is blank, so this screen never calls
                        // onOpenTaskDetail with an empty id.
                        OutlinedButton(
                            onClick = { onOpenTaskDetail(state.taskId) },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = state.taskId.isNotBlank(),
                        ) {}
                    }
                }
            }
        }
    }
}

// The status chip is hidden once a summary exists or the run finished successfully.
private fun shouldShowTaskRunStatus(status: String, hasDeliverable: Boolean): Boolean {
    // A summary wins regardless of status: a non-blank summary with status "failed" still returns
    // false.
    if (hasDeliverable) return false
    // Trimming and lowercasing with Locale.ROOT makes " Succeeded " match, and keeps the device
    // locale's case rules out of the comparison. An empty or unknown status is not in the list, so
    // it still shows the chip.
    val normalized = status.trim().lowercase(Locale.ROOT)
    return normalized != "succeeded" && normalized != "ok" && normalized != "completed"
}

// Reports a page view with the visible duration when the screen leaves composition.
@Composable
private fun AgentTaskRunResultPageViewTracking(
    runId: String,
    taskId: String,
    title: String,
) {
    // The session is remembered across recompositions. When runId changes, the effect restarts and
    // calls start again on this same object.
    val session = remember { MallPageViewSession() }
    // These holders let onDispose read the latest values without adding them as effect keys, which
    // would end and restart the session on every change.
    val currentRunId by rememberUpdatedState(runId)
    val currentTaskId by rememberUpdatedState(taskId)
    val currentTitle by rememberUpdatedState(title)
    DisposableEffect(runId) {
        // The foreground registry returns an unregister function. Each app foreground change is
        // forwarded to the session together with its timestamp.
        val unregister = MallPageForegroundRegistry.register { foreground, timeMillis ->
            session.onAppForegroundChanged(foreground, timeMillis)
        }
        session.start(System.currentTimeMillis(), true)
        onDispose {
            // Unregistering first ensures no foreground callback reaches the session after the
            // page is gone.
            unregister()
            val runIdValue = currentRunId.trim()
            // With a blank runId no event is sent, but the listener has already been removed.
            if (runIdValue.isEmpty()) return@onDispose
            SensorsAnalyticsManager.trackPageViewV2(
                pageName = "agent_task_run_result",
                url = "android://page/agent/task-run-result?runId=$runIdValue&taskId=${currentTaskId.trim()}",
                contentType = "task_run",
                contentId = runIdValue,
                contentName = currentTitle.trim(),
                eventDurationMs = session.finishDurationMs(System.currentTimeMillis()),
                touchTimes = session.touchCount(),
                referrerTitle = "direct",
                referrer = "android://page/home",
            )
        }
    }
}

@Composable
internal fun TaskRunStatusChip(status: String) {
    // The normalized value is used only to pick colours. The raw status goes to taskStatusLabel
    // unchanged.
    val normalized = status.trim().lowercase(Locale.ROOT)
    val label = taskStatusLabel(status)
    // "failed" and "error" share one style, and the three success spellings share another. Any
    // other value, including an empty one, gets the neutral background and TextSecondary text.
    val bg = when (normalized) {
        "succeeded", "ok", "completed" -> Color(0xFFDCFCE7)
        "failed", "error" -> Color(0xFFFEE2E2)
        else -> Color(0xFFF1F5F9)
    }
    val fg = when (normalized) {
        "succeeded", "ok", "completed" -> Color(0xFF166534)
        "failed", "error" -> Color(0xFF991B1B)
        else -> TextSecondary
    }
    Text(
        text = label,
        modifier = Modifier
            .background(bg, RoundedCornerShape(999.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = fg,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
