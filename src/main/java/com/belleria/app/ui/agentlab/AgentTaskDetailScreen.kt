/*
 * Renders a task's detail page as one LazyColumn. A top bar item always comes first, followed by
 * exactly one of three things: the full set of detail cards, a centered spinner, or an error item.
 * That choice is made in that priority order from state.taskDetail and state.taskDetailLoading.
 * Every card wraps its content in TaskDetailCard, a white rounded panel inset 16dp from the screen
 * edges. The action buttons and history rows do no work themselves: they hand the task's taskID,
 * plus a runID for history rows, back to the caller's callbacks.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar

/**
 * The page background is also used as the top bar's container color, so the bar blends into the
 * list behind it.
 */
private val TaskDetailPageBg = Color(0xFFEAF6FC)
private val TaskDetailSecondary = Color(0xFF64748B)

/**
 * 任务详情：顶栏、概览、任务说明、配置信息与执行历史；详情未加载时显示进度或错误卡。
 * 点击一条执行记录以 (taskId, runId) 打开该次执行结果；操作卡可立即执行、暂停 / 恢复或取消该任务。
 */
@Composable
fun AgentTaskDetailScreen(
    state: AgentTaskDetailUiState,
    onBack: () -> Unit,
    onOpenRunResult: (String, String) -> Unit,
    onExecuteOnce: (String) -> Unit,
    onPause: (String) -> Unit,
    onResume: (String) -> Unit,
    onArchive: (String) -> Unit,
) {
    // Read once so the when below can smart-cast it to non-null inside its first branch.
    val detail = state.taskDetail
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(TaskDetailPageBg).statusBarsPadding(),
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The top bar item is emitted in every state, so back navigation stays available while
        // loading and on error.
        item { AgentTaskDetailTopBarItem(onBack)(this) }
        when {
            // A loaded detail wins over the loading flag, so a refresh that already has a detail
            // keeps showing the cards instead of a spinner.
            detail != null -> {
                item { AgentTaskDetailOverviewItem(detail)(this) }
                item { TaskActionsCard(detail, onExecuteOnce, onPause, onResume, onArchive) }
                item { AgentTaskDetailGoalItem(detail)(this) }
                item { AgentTaskDetailMetaItem(detail)(this) }
                item { AgentTaskDetailHistoryItem(detail, state, onOpenRunResult)(this) }
            }
            // The spinner only shows when there is no detail yet and a load is running; no detail
            // and no load falls through to the error item.
            state.taskDetailLoading -> item {
                Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(modifier = Modifier.size(32.dp), strokeWidth = 2.dp)
                }
            }
            else -> item { AgentTaskDetailErrorItem(state)(this) }
        }
    }
}

@Composable
internal fun TaskDetailTopBar(onBack: () -> Unit) {
    NcTopBar(title = "任务详情", onBack = onBack, containerColor = TaskDetailPageBg)
}

/**
 * Modifier order matters here: the outer horizontal padding becomes margin outside the white
 * background, and the inner 16dp padding spaces the content inside it.
 */
@Composable
private fun TaskDetailCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(16.dp))
            .padding(16.dp),
    ) { content() }
}

@Composable
internal fun TaskOverviewHero(detail: TaskDefinitionDto) {
    TaskDetailCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A blank title, including one of only spaces, falls back to the raw taskID so the
            // header is never empty.
            Text(
                detail.title.ifBlank { detail.taskID },
                modifier = Modifier.weight(1f),
                color = TextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // With the title weighted to 1f, the status chip keeps its natural width at the end of
            // the row even when the title wraps to two lines.
            TaskRunStatusChip(detail.status)
        }
        Spacer(Modifier.height(8.dp))
        Text(buildTaskScheduleSummary(detail), color = TaskDetailSecondary, fontSize = 13.sp)
        Text(formatTaskNextRunDisplay(detail), color = TaskDetailSecondary, fontSize = 13.sp)
    }
}

/** The task's actions: run it now, pause or resume it, cancel (archive) it; a cancelled task offers none. */
@Composable
internal fun TaskActionsCard(
    detail: TaskDefinitionDto,
    onExecuteOnce: (String) -> Unit,
    onPause: (String) -> Unit,
    onResume: (String) -> Unit,
    onArchive: (String) -> Unit,
) {
    // Statuses are compared as plain strings; this early return emits nothing, so archived tasks
    // get no card at all.
    if (detail.status == "archived") return
    TaskDetailCard {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { onExecuteOnce(detail.taskID) }) { Text("立即执行") }
            // Only the exact status "paused" offers Resume; any other value, including an
            // unrecognised one, offers Pause.
            if (detail.status == "paused") {
                TextButton(onClick = { onResume(detail.taskID) }) { Text("恢复") }
            } else {
                TextButton(onClick = { onPause(detail.taskID) }) { Text("暂停") }
            }
            TextButton(onClick = { onArchive(detail.taskID) }) { Text("取消任务", color = TaskDetailSecondary) }
        }
    }
}

@Composable
internal fun DetailInfoCard(title: String, body: String) {
    TaskDetailCard {
        Text(title, color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(body, color = TaskDetailSecondary, fontSize = 13.sp, lineHeight = 20.sp)
    }
}

@Composable
internal fun DetailErrorCard(error: String?) {
    // ifBlank turns a blank message into null so the elvis applies; both null and "  " show the
    // default text.
    DetailInfoCard("加载失败", error?.ifBlank { null } ?: "暂时无法获取任务详情")
}

@Composable
internal fun TaskMetaCard(detail: TaskDefinitionDto) {
    TaskDetailCard {
        Text("任务信息", color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // Rows appear in this fixed order; each label takes the remaining width, which pushes its
        // value to the right edge.
        listOf(
            "执行周期" to buildTaskSchedulePeriodLabel(detail),
            "上次执行" to formatTaskLastRunLine(detail.lastRunAt),
            "下次执行" to formatTaskNextRunLine(detail.nextRunAt),
            "创建时间" to formatTaskAbsoluteTime(detail.createdAt),
        ).forEach { (label, value) ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Text(label, modifier = Modifier.weight(1f), color = TaskDetailSecondary, fontSize = 13.sp)
                Text(value, color = TextPrimary, fontSize = 13.sp)
            }
        }
    }
}

/** Execution history: each run opens its result page; a run without an id is not clickable. */
@Composable
internal fun ExecutionHistorySection(
    taskId: String,
    timeline: TaskTimelineDto?,
    loading: Boolean,
    error: String?,
    onOpenRunResult: (String, String) -> Unit,
) {
    TaskDetailCard {
        Text("执行历史", color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // A null timeline or null item list is treated as an empty list.
        val items = timeline?.items.orEmpty()
        // Loading and error states only replace the history when there are no items. For example,
        // loading=true with three items already present still renders the three rows.
        when {
            loading && items.isEmpty() -> CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
            error != null && items.isEmpty() -> Text(error, color = Color(0xFF991B1B), fontSize = 13.sp)
            items.isEmpty() -> Text("暂无执行记录", color = TaskDetailSecondary, fontSize = 13.sp)
            else -> items.forEach { item ->
                val runId = item.run?.runID.orEmpty()
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clickable(enabled = runId.isNotBlank()) { onOpenRunResult(taskId, runId) }
                        .padding(vertical = 8.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(buildTaskRunMeta(item), modifier = Modifier.weight(1f), color = TaskDetailSecondary, fontSize = 12.sp)
                        // The chip is only shown for a non-blank run status, so rows without one
                        // keep the meta text full width.
                        item.run?.status?.takeIf { it.isNotBlank() }?.let { TaskRunStatusChip(it) }
                    }
                    Spacer(Modifier.height(4.dp))
                    // The summary is capped at three lines and ellipsised so a long run output
                    // cannot stretch the row.
                    Text(buildTaskRunSummary(item), color = TextPrimary, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
