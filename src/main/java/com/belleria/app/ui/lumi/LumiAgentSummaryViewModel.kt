package com.belleria.app.ui.lumi

import android.util.Log
import com.belleria.app.ui.agentlab.AgentSummaryDto
import com.belleria.app.ui.agentlab.TaskSummaryDto
import com.belleria.app.ui.agentlab.TaskSummaryTaskItemDto
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.feature.aiChat.ui.HomeTaskSummaryTaskItem

/** Hero 相关日志的 tag。 */
private const val LUMI_HOME_HERO_LOG_TAG = "LumiHomeHero"

/** 探测完成后的刷新重试：最多 15 次，每次间隔 3s。 */
private const val PROBE_REFRESH_MAX_ATTEMPTS = 15          // 3s × 15 ≈ 45s
private const val PROBE_REFRESH_RETRY_DELAY_MS = 3_000L

/** 本地合成的概览 id 前缀。 */
private const val SYNTHETIC_SUMMARY_ID_PREFIX = "probe-pending-"

/**
 * The status is trimmed and compared case-insensitively, so " SUCCEEDED " counts as success.
 */
private fun isProbeCompletionSucceeded(status: String): Boolean =
    status.trim().equals("succeeded", ignoreCase = true)

private fun isTaskRunCompletionSucceeded(status: String): Boolean =
    status.trim().equals("succeeded", ignoreCase = true)

/** 多帧完成事件合并：保留最新事件，runId 为空时沿用旧事件的 runId。 */
private fun mergeTaskRunCompletedEvent(
    existing: ImEventRepository.TaskRunCompletedEvent?,
    incoming: ImEventRepository.TaskRunCompletedEvent,
): ImEventRepository.TaskRunCompletedEvent {
    // With no earlier event, the incoming one is kept unchanged.
    val prev = existing ?: return incoming
    // A whitespace-only runId counts as empty. A non-empty incoming runId is stored trimmed, but
    // the previous one is reused as it was.
    return incoming.copy(
        runId = incoming.runId.trim().ifEmpty { prev.runId },
    )
}

/** 多帧完成事件合并：保留最新事件，targetName 为空白时沿用旧事件的 targetName。 */
private fun mergeProbeCompletedEvent(
    existing: ImEventRepository.ProbeCompletedEvent?,
    incoming: ImEventRepository.ProbeCompletedEvent,
): ImEventRepository.ProbeCompletedEvent {
    val prev = existing ?: return incoming
    // If both targetNames are blank, the result is null, not a blank string.
    return incoming.copy(
        targetName = incoming.targetName?.takeIf { it.isNotBlank() } ?: prev.targetName?.takeIf { it.isNotBlank() },
    )
}

/**
 * 跳过本地合成的 pending 概览槽，它们的 id 以 [SYNTHETIC_SUMMARY_ID_PREFIX] 前缀标记。
 */
private fun isRealSummaryId(summaryId: String): Boolean =
    summaryId.isNotBlank() && !summaryId.startsWith(SYNTHETIC_SUMMARY_ID_PREFIX)

/**
 * Field-for-field copy that mirrors toHomeTaskSummaryItem. A field added to one mapping must be
 * added to the other.
 */
private fun HomeTaskSummaryTaskItem.toTaskSummaryTaskItemDto(): TaskSummaryTaskItemDto =
    TaskSummaryTaskItemDto(
        taskID = taskId,
        runID = runId,
        title = title,
        scene = scene,
        finishedAt = finishedAt,
        anchorMessageId = anchorMessageId,
    )

private fun TaskSummaryTaskItemDto.toHomeTaskSummaryItem(): HomeTaskSummaryTaskItem =
    HomeTaskSummaryTaskItem(
        taskId = taskID,
        runId = runID,
        title = title,
        scene = scene,
        finishedAt = finishedAt,
        anchorMessageId = anchorMessageId,
    )

/**
 * Each task becomes taskID:title@finishedAt, for example "[t1:Scan@1700]".
 */
private fun formatProbeTasksForLog(probeTasks: List<TaskSummaryTaskItemDto>): String =
    probeTasks.joinToString(prefix = "[", postfix = "]") { t ->
        "${t.taskID}:${t.title}@${t.finishedAt}"
    }

/**
 * 每次 agent-summary 返回后打印一次，可用 `adb logcat -s LumiHomeHero:I` 观察：
 * - `trigger=`：本次调用的触发来源
 * - 实际收到的 taskSummary 内容（含 partial）
 */
private fun logAgentSummaryResponse(
    trigger: String,
    pathUserId: String,
    dto: AgentSummaryDto,
) {
    val ts = dto.taskSummary
    // With a null taskSummary, only partial can be logged, so the line is shorter and the function
    // returns early.
    if (ts == null) {
        Log.i(
            LUMI_HOME_HERO_LOG_TAG,
            "agent-summary ok trigger=$trigger pathUserId=$pathUserId partial=${dto.partial} " +
                "taskSummary=null (Hero 不会展示任务摘要条)",
        )
        return
    }
    Log.i(
        LUMI_HOME_HERO_LOG_TAG,
        "agent-summary ok trigger=$trigger pathUserId=$pathUserId partial=${dto.partial} " +
            "taskSummary.summaryID=${ts.summaryID} headline=${ts.headline} taskCount=${ts.taskCount} " +
            "titles=${ts.titles} probeTasks=${formatProbeTasksForLog(ts.probeTasks)} " +
            "window=[${ts.windowStartAt},${ts.windowEndAt}] anchorMessageId=${ts.anchorMessageId} " +
            "consumed=${ts.consumed}",
    )
}
