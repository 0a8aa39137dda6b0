/*
 * Keeps the agent summary shown by the home hero and patches it with probe and scheduled-task
 * completions the server has not reported yet. Each completion event is stored as a pending entry
 * keyed by trimmed task id. It is merged into the cached or freshly fetched summary, probes first
 * and then scheduled tasks, and the result is written to summary. The handler then refetches up to
 * 15 times until the server lists that task. refreshMutex serialises fetch-and-merge work, and
 * session id sets limit which API tasks reach the hero. The consume methods trim published entries
 * and, once none remain, consume the summary on the server and refetch.
 */
package com.belleria.app.ui.lumi

import android.util.Log
import com.belleria.app.ui.agentlab.AgentSummaryDto
import com.belleria.app.ui.agentlab.TaskSummaryDto
import com.belleria.app.ui.agentlab.TaskSummaryTaskItemDto
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.feature.aiChat.ui.HomeTaskSummaryTaskItem
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.app.ui.agentlab.AgentLabRepository
import com.belleria.feature.aiChat.ui.buildPendingProbeTitle
import com.belleria.feature.aiChat.ui.buildPendingScheduledTitle
import com.belleria.feature.aiChat.ui.filterHeroProbeTasksBySession
import com.belleria.feature.aiChat.ui.filterHeroScheduledTasksBySession
import com.belleria.feature.aiChat.ui.isAgentProbeSceneForHero
import com.belleria.feature.aiChat.ui.isGenericProbeHeroTitle
import com.belleria.feature.aiChat.ui.mergeProbeTasksForHomeHero
import com.belleria.feature.aiChat.ui.mergeScheduledTasksForHomeHero
import com.belleria.feature.aiChat.ui.probeSceneFromApiType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Hero 相关日志的 tag。 */
private const val LUMI_HOME_HERO_LOG_TAG = "LumiHomeHero"

/** 探测完成后的刷新重试：最多 15 次，每次间隔 3s。 */
private const val PROBE_REFRESH_MAX_ATTEMPTS = 15          // 3s × 15 ≈ 45s
private const val PROBE_REFRESH_RETRY_DELAY_MS = 3_000L

/** 本地合成的概览 id 前缀。 */
private const val SYNTHETIC_SUMMARY_ID_PREFIX = "probe-pending-"

/**
 * Trims and ignores case, so " Succeeded " passes. Any other status makes the probe handler return
 * before touching pending or session state.
 */
private fun isProbeCompletionSucceeded(status: String): Boolean =
    status.trim().equals("succeeded", ignoreCase = true)

/**
 * Same rule as for probes, applied to scheduled task runs.
 */
private fun isTaskRunCompletionSucceeded(status: String): Boolean =
    status.trim().equals("succeeded", ignoreCase = true)

/** 多帧完成事件合并：保留最新事件，runId 为空时沿用旧事件的 runId。 */
private fun mergeTaskRunCompletedEvent(
    existing: ImEventRepository.TaskRunCompletedEvent?,
    incoming: ImEventRepository.TaskRunCompletedEvent,
): ImEventRepository.TaskRunCompletedEvent {
    // With no earlier entry, the incoming event is used unchanged. Every other field, status
    // included, always comes from the newer event.
    val prev = existing ?: return incoming
    // Example: the stored runId is "r1" and the new frame has runId "  ". The trimmed value is
    // empty, so the merged event keeps "r1".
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
    // A blank name on both events yields null rather than an empty string.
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
 * Copies fields one-to-one so items can move between the UI item type used by the merge helpers
 * and the DTO type stored in summary.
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

/**
 * Reverse of toTaskSummaryTaskItemDto. It is internal so other code in the module can convert API
 * items the same way.
 */
internal fun TaskSummaryTaskItemDto.toHomeTaskSummaryItem(): HomeTaskSummaryTaskItem =
    HomeTaskSummaryTaskItem(
        taskId = taskID,
        runId = runID,
        title = title,
        scene = scene,
        finishedAt = finishedAt,
        anchorMessageId = anchorMessageId,
    )

/**
 * Produces text such as "[a:Scan@12,b:Ping@15]", using taskID, title and finishedAt for each item.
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
    // Logged separately because a null taskSummary means the hero has no task strip to render.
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

/**
 * Owns all hero summary state in memory. Nothing here is persisted, so a new instance starts empty
 * and rebuilds it through the init fetch.
 */
class LumiAgentSummaryViewModel(private val repo: AgentLabRepository) : ViewModel() {
    /**
     * Holds the merged view, not the raw API response. It stays null until a fetch succeeds or
     * pending items alone can form a summary.
     */
    private val _summary = MutableStateFlow<AgentSummaryDto?>(null)
    val summary: StateFlow<AgentSummaryDto?> = _summary.asStateFlow()

    /**
     * True while a refresh or completion handler is doing network work. Each path resets it in a
     * finally block.
     */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * Serialises refreshAndAwait and both completion handlers, so the pending maps and session
     * sets are read and changed by one merge at a time. A polling loop holds it for up to 42
     * seconds of delays, and other refreshes wait behind it.
     */
    private val refreshMutex = Mutex()
    /**
     * Keyed by trimmed task id. Each entry holds the merged event and the time of the latest
     * notification. LinkedHashMap keeps first-insertion order even when a key is overwritten, so
     * pending items keep a stable order.
     */
    private val pendingProbeCompletions = LinkedHashMap<String, PendingProbeCompletion>()
    private val pendingScheduledCompletions = LinkedHashMap<String, PendingScheduledCompletion>()
    /**
     * Task ids the hero may show from API data, passed to the filterHero helpers. They come from
     * the init fetch and from completion events, and are removed by the consume methods and on
     * logout.
     */
    private val sessionProbeTaskIds = LinkedHashSet<String>()
    private val sessionScheduledTaskIds = LinkedHashSet<String>()
    /**
     * Task ids whose polling loop has started. Each id is added before polling and removed in the
     * handler's finally block. If add finds the id already present, the handler republishes and
     * returns without polling.
     */
    private val activeProbeRefreshTaskIds = LinkedHashSet<String>()
    private val activeScheduledRefreshTaskIds = LinkedHashSet<String>()

    /**
     * The init trigger is the only one that seeds the session id sets from the API response.
     */
    init {
        // 初始化时拉取一次摘要
        refresh(TRIGGER_INIT)
    }

    fun refresh(trigger: String = TRIGGER_MANUAL) {
        // Fire-and-forget on viewModelScope. Callers that need the result use refreshAndAwait
        // instead.
        viewModelScope.launch { refreshAndAwait(trigger) }
    }

    /** 探针完成后刷新摘要，供 Hero 展示。 */
    fun refreshAfterProbeCompleted(event: ImEventRepository.ProbeCompletedEvent) {
        // Launches the suspend variant so the caller is not blocked by the polling loop.
        viewModelScope.launch { refreshAfterProbeCompletedAndAwait(event) }
    }

    fun refreshAfterTaskRunCompleted(event: ImEventRepository.TaskRunCompletedEvent) {
        viewModelScope.launch { refreshAfterTaskRunCompletedAndAwait(event) }
    }

    suspend fun refreshAndAwait(trigger: String = TRIGGER_MANUAL) {
        // The fetch runs under the mutex, so it waits for any polling loop in progress.
        refreshMutex.withLock {
            _loading.value = true
            // A failed fetch leaves summary untouched, because fetchAndApplySummary publishes only
            // a non-null response. The finally block still clears loading on failure or
            // cancellation.
            try {
                fetchAndApplySummary(trigger)
            } finally {
                _loading.value = false
            }
        }
    }

    suspend fun refreshAfterProbeCompletedAndAwait(event: ImEventRepository.ProbeCompletedEvent) {
        if (!isProbeCompletionSucceeded(event.status)) {
            Log.i("LumiHomeHero", "ignore probe refresh status=${event.status} taskId=${event.taskId}")
            return
        }
        // A blank id skips all pending bookkeeping and falls through to a single plain fetch.
        val taskId = event.taskId.trim()
        refreshMutex.withLock {
            if (taskId.isNotEmpty()) {
                sessionProbeTaskIds.add(taskId)
                val existing = pendingProbeCompletions[taskId]
                // Overwriting also refreshes notifiedAtMs. The pending item's finishedAt therefore
                // moves to the newest notification, in seconds.
                pendingProbeCompletions[taskId] = PendingProbeCompletion(
                    event = mergeProbeCompletedEvent(existing?.event, event),
                    notifiedAtMs = System.currentTimeMillis(),
                )
                // add returns false when the id is already present.
                if (!activeProbeRefreshTaskIds.add(taskId)) {
                    publishHeroSummaryWithPending(_summary.value, "probe_completed coalesced")
                    Log.i("LumiHomeHero", "probe refresh coalesced duplicate taskId=$taskId")
                    return
                }
            }

            // 先用缓存/乐观条目发布 Hero，再轮询摘要接口确认
            publishHeroSummaryWithPending(_summary.value, "probe_completed immediate")

            // Publishing has already happened from the cached summary, so the hero shows the
            // pending item before any request returns.
            _loading.value = true
            try {
                if (taskId.isNotEmpty()) {
                    // Each attempt fetches once. A failed fetch republishes the cached summary so
                    // the pending item stays visible. Delays follow attempts 0 through 13, so the
                    // worst case is 14 × 3 s = 42 s plus request time.
                    repeat(15) { attempt ->
                        val dto = fetchAgentSummaryDto(TRIGGER_PROBE_COMPLETED, attempt)
                        if (dto == null) {
                            publishHeroSummaryWithPending(_summary.value, TRIGGER_PROBE_COMPLETED)
                        } else {
                            val published = publishHeroSummaryWithPending(dto, TRIGGER_PROBE_COMPLETED)
                            val probeTasks = published?.taskSummary?.probeTasks.orEmpty()
                            // The match is checked on published, the list after merging with
                            // pending and retained items, not on the raw dto.
                            if (probeTasks.any { it.taskID.trim() == taskId }) {
                                // Pending entries leave only once the API returns them with a
                                // specific title.
                                syncPendingFromApi(probeTasks)
                                logAgentSummaryResponse(
                                    "$TRIGGER_PROBE_COMPLETED api-matched attempt=$attempt taskId=$taskId",
                                    repo.currentUserId().orEmpty(),
                                    published ?: dto,
                                )
                                // Returning here leaves the whole handler. The finally block still
                                // clears loading and the active id.
                                return
                            }
                            Log.i(
                                "LumiHomeHero",
                                "agent-summary probe refresh pending attempt=$attempt taskId=$taskId " +
                                "probeTasks=${formatProbeTasksForLog(probeTasks)}",
                            )
                        }
                        // No wait after the final attempt.
                        if (attempt < 14) delay(3000L)
                    }
                    // The API never confirmed the task, so the hero keeps its pending entry, which
                    // stays in the map for later merges.
                    publishHeroSummaryWithPending(_summary.value, TRIGGER_PROBE_COMPLETED)
                    val probeTasks = _summary.value?.taskSummary?.probeTasks.orEmpty()
                    Log.w(
                        "LumiHomeHero",
                        "agent-summary probe refresh finished without api match taskId=$taskId" +
                        "; hero shows session pending only probeTasks=${formatProbeTasksForLog(probeTasks)}",
                    )
                } else {
                    // Without a task id there is nothing to match, so one fetch is enough.
                    fetchAndApplySummary(TRIGGER_PROBE_COMPLETED)
                }
            } finally {
                _loading.value = false
                if (taskId.isNotEmpty()) {
                    // Removed even on failure or cancellation, so a later event for this task can
                    // start polling again.
                    activeProbeRefreshTaskIds.remove(taskId)
                }
            }
        }
    }

    /**
     * Same flow as the probe handler, with two differences. A match also requires the same run
     * when the event carries a runId, and non-matching attempts are not logged.
     */
    suspend fun refreshAfterTaskRunCompletedAndAwait(event: ImEventRepository.TaskRunCompletedEvent) {
        if (!isTaskRunCompletionSucceeded(event.status)) {
            Log.i("LumiHomeHero", "ignore task run refresh status=${event.status} taskId=${event.taskId}")
            return
        }
        val taskId = event.taskId.trim()
        // An empty runId means any run of the task satisfies the match.
        val runId = event.runId.trim()
        refreshMutex.withLock {
            if (taskId.isNotEmpty()) {
                sessionScheduledTaskIds.add(taskId)
                val existing = pendingScheduledCompletions[taskId]
                pendingScheduledCompletions[taskId] = PendingScheduledCompletion(
                    event = mergeTaskRunCompletedEvent(existing?.event, event),
                    notifiedAtMs = System.currentTimeMillis(),
                )
                if (!activeScheduledRefreshTaskIds.add(taskId)) {
                    publishHeroSummaryWithPending(_summary.value, "task_run_completed coalesced")
                    return
                }
            }

            publishHeroSummaryWithPending(_summary.value, "task_run_completed immediate")

            _loading.value = true
            try {
                // The return inside try still runs the finally block below.
                if (taskId.isEmpty()) {
                    fetchAndApplySummary(TRIGGER_TASK_RUN_COMPLETED)
                    return
                }
                repeat(15) { attempt ->
                    val dto = fetchAgentSummaryDto(TRIGGER_TASK_RUN_COMPLETED, attempt)
                    if (dto == null) {
                        publishHeroSummaryWithPending(_summary.value, TRIGGER_TASK_RUN_COMPLETED)
                    } else {
                        val published = publishHeroSummaryWithPending(dto, TRIGGER_TASK_RUN_COMPLETED)
                        val scheduled = published?.taskSummary?.scheduledTasks.orEmpty()
                        // Example: an event with taskId "t1" and runId "r2" does not match an item
                        // with taskID "t1" and runID "r1". With an empty event runId, it would
                        // match.
                        val matched = scheduled.any {
                            it.taskID.trim() == taskId && (runId.isEmpty() || it.runID.trim() == runId)
                        }
                        if (matched) {
                            // Unlike the probe sync, this clears pending entries on any non-blank
                            // API title and ignores runId.
                            syncPendingScheduledFromApi(scheduled)
                            logAgentSummaryResponse(
                                "$TRIGGER_TASK_RUN_COMPLETED api-matched attempt=$attempt taskId=$taskId",
                                repo.currentUserId().orEmpty(),
                                published ?: dto,
                            )
                            return
                        }
                    }
                    // No wait after the final attempt, matching the probe loop.
                    if (attempt < 14) delay(3000L)
                }
                // The API never confirmed the run, so the pending scheduled entry stays and is
                // republished from cache.
                publishHeroSummaryWithPending(_summary.value, TRIGGER_TASK_RUN_COMPLETED)
            } finally {
                _loading.value = false
                if (taskId.isNotEmpty()) {
                    activeScheduledRefreshTaskIds.remove(taskId)
                }
            }
        }
    }

    private suspend fun fetchAndApplySummary(trigger: String) {
        // Attempt is fixed at 0. It only labels the log line.
        val dto = fetchAgentSummaryDto(trigger, attempt = 0)
        if (dto != null) {
            // Only the first fetch marks tasks already present as session tasks. Later triggers
            // let through only ids added by events.
            if (trigger == TRIGGER_INIT) {
                seedSessionProbeTaskIdsFromApi(dto)
                seedSessionScheduledTaskIdsFromApi(dto)
            }
            publishHeroSummaryWithPending(dto, trigger)
        }
    }

    private fun seedSessionProbeTaskIdsFromApi(dto: AgentSummaryDto) {
        dto.taskSummary?.probeTasks.orEmpty().forEach { item ->
            val id = item.taskID.trim()
            if (id.isNotEmpty()) sessionProbeTaskIds.add(id)
        }
    }

    private fun seedSessionScheduledTaskIdsFromApi(dto: AgentSummaryDto) {
        dto.taskSummary?.scheduledTasks.orEmpty().forEach { item ->
            val id = item.taskID.trim()
            // Items whose scene counts as a probe scene are kept out of the scheduled session set.
            if (id.isNotEmpty() && !isAgentProbeSceneForHero(item.scene)) {
                sessionScheduledTaskIds.add(id)
            }
        }
    }

    /** 将 API 摘要与会话内 pending 探针及定时任务合并后写入 [_summary]，供 Hero 单次渲染。 */
    private fun publishHeroSummaryWithPending(
        baseDto: AgentSummaryDto?,
        trigger: String,
    ): AgentSummaryDto? {
        // Returns null and leaves summary as it was when there is neither a base nor any pending
        // item. Every successful publish is also logged.
        val merged = mergeSummaryWithAllPending(baseDto) ?: return null
        _summary.value = merged
        logAgentSummaryResponse(trigger, repo.currentUserId().orEmpty(), merged)
        return merged
    }

    private fun mergeSummaryWithAllPending(baseDto: AgentSummaryDto?): AgentSummaryDto? {
        // Probes are merged first. The scheduled step then reads the probe result, or the original
        // base when the probe step produced nothing.
        val withProbes = mergeSummaryWithPendingProbes(baseDto)
        return mergeSummaryWithPendingScheduled(withProbes ?: baseDto)
    }

    /** 会话内已通知完成的探针，在 API 尚未返回时编入 probeTasks，供 Hero 单次渲染。 */
    private fun mergeSummaryWithPendingProbes(baseDto: AgentSummaryDto?): AgentSummaryDto? {
        val pendingItems = pendingProbeCompletionItems()
        // Prefers the summary already on screen over the new base. Synthetic summaries therefore
        // inherit its id, headline and window.
        val previous = _summary.value?.taskSummary ?: baseDto?.taskSummary

        // With no API data, a summary is built purely from pending and retained session items.
        if (baseDto == null) {
            if (pendingItems.isEmpty()) return null
            val mergedProbes = mergeProbeTasksForHomeHero(
                apiTasks = emptyList(),
                pendingTasks = pendingItems,
                retainedTasks = displayedSessionProbeTasks(),
            )
            if (mergedProbes.isEmpty()) return null
            return AgentSummaryDto(taskSummary = buildSyntheticTaskSummary(mergedProbes, previous))
        }

        val taskSummary = baseDto.taskSummary
        val apiItems = taskSummary?.probeTasks.orEmpty().map { it.toHomeTaskSummaryItem() }
        // API probes are limited to session task ids. Items currently displayed are passed as
        // retained tasks so they can survive a response that omits them.
        val mergedProbes = mergeProbeTasksForHomeHero(
            apiTasks = filterHeroProbeTasksBySession(apiItems, sessionProbeTaskIds),
            pendingTasks = pendingItems,
            retainedTasks = displayedSessionProbeTasks(),
        )
        // Nothing to add and no task summary, so the base is returned unchanged.
        if (mergedProbes.isEmpty() && taskSummary == null) return baseDto

        // With a real task summary, only probeTasks, titles and taskCount are rewritten. Otherwise
        // a synthetic summary is built around the merged probes.
        val publishedTaskSummary = when {
            taskSummary != null -> {
                val items = mergedProbes.map { it.toTaskSummaryTaskItemDto() }
                // taskCount is recomputed as merged probes plus the API's scheduled tasks, not
                // taken from the server.
                taskSummary.copy(
                    taskCount = mergedProbes.size + taskSummary.scheduledTasks.size,
                    titles = buildTaskSummaryTitles(taskSummary.scheduledTasks, mergedProbes),
                    probeTasks = items,
                )
            }
            else -> buildSyntheticTaskSummary(mergedProbes, previous)
        }
        return baseDto.copy(taskSummary = publishedTaskSummary)
    }

    /** 将会话内已通知完成的定时任务编入 scheduledTasks，probeTasks 保持不变。 */
    private fun mergeSummaryWithPendingScheduled(baseDto: AgentSummaryDto?): AgentSummaryDto? {
        // Mirrors the probe merge for scheduledTasks. probeTasks arrive already merged and are
        // carried through.
        val pendingItems = pendingScheduledCompletionItems()
        val previous = _summary.value?.taskSummary ?: baseDto?.taskSummary
        if (baseDto == null) {
            if (pendingItems.isEmpty()) return null
            // Despite its name, this list holds merged scheduled items.
            val mergedProbes = mergeScheduledTasksForHomeHero(
                apiTasks = emptyList(),
                pendingTasks = pendingItems,
                retainedTasks = displayedSessionScheduledTasks(),
            )
            if (mergedProbes.isEmpty()) return null
            // Reuses probes from the displayed summary so a scheduled-only event does not hide
            // them.
            val probeAnchor = previous?.probeTasks.orEmpty()
            if (probeAnchor.isEmpty()) {
                return AgentSummaryDto(taskSummary = buildSyntheticScheduledTaskSummary(mergedProbes, previous))
            }
            // Builds the probe-based synthetic summary with previous's scheduled list swapped for
            // the merged one. Both lists end up in the result.
            return AgentSummaryDto(
                taskSummary = buildSyntheticTaskSummary(
                    mergedProbes = probeAnchor.map { it.toHomeTaskSummaryItem() },
                    previous = previous?.copy(scheduledTasks = mergedProbes.map { it.toTaskSummaryTaskItemDto() }),
                ),
            )
        }
        val taskSummary = baseDto.taskSummary
        val apiScheduled = taskSummary?.scheduledTasks.orEmpty().map { it.toHomeTaskSummaryItem() }
        val mergedScheduled = mergeScheduledTasksForHomeHero(
            apiTasks = filterHeroScheduledTasksBySession(apiScheduled, sessionScheduledTaskIds),
            pendingTasks = pendingItems,
            retainedTasks = displayedSessionScheduledTasks(),
        )
        if (mergedScheduled.isEmpty() && taskSummary == null) return baseDto
        // Probes here come from the probe step's output and are republished unchanged.
        val probeAnchor = taskSummary?.probeTasks.orEmpty()
        val publishedTaskSummary = when {
            taskSummary != null -> {
                val scheduledItems = mergedScheduled.map { it.toTaskSummaryTaskItemDto() }
                // Example: 2 merged scheduled items plus 3 probes give taskCount 5, with titles
                // drawn from scheduled first.
                taskSummary.copy(
                    taskCount = mergedScheduled.size + probeAnchor.size,
                    titles = buildTaskSummaryTitles(scheduledItems, probeAnchor.map { it.toHomeTaskSummaryItem() }),
                    scheduledTasks = scheduledItems,
                    probeTasks = probeAnchor,
                )
            }
            else -> buildSyntheticScheduledTaskSummary(mergedScheduled, previous)
        }
        return baseDto.copy(taskSummary = publishedTaskSummary)
    }

    /**
     * Builds a summary when only scheduled items exist. Example: no previous summary and items
     * finished at 100 and 250 give id "probe-pending-250", an empty headline, window [0, 250] and
     * count 2. A real previous summary id would be kept instead.
     */
    private fun buildSyntheticScheduledTaskSummary(
        mergedScheduled: List<HomeTaskSummaryTaskItem>,
        previous: TaskSummaryDto?,
    ): TaskSummaryDto {
        val latestFinishedAt = mergedScheduled.maxOfOrNull { it.finishedAt } ?: 0L
        val probeAnchor = previous?.probeTasks.orEmpty()
        // A previous id carrying the synthetic prefix is replaced, not reused, so isRealSummaryId
        // keeps rejecting it later.
        val summaryId = previous?.summaryID
            ?.takeIf { isRealSummaryId(it) }
            ?: "probe-pending-$latestFinishedAt"
        val mergedHeadline = previous?.headline.orEmpty()
        val mergedCount = mergedScheduled.size + probeAnchor.size
        val scheduledItems = mergedScheduled.map { it.toTaskSummaryTaskItemDto() }
        val probeItems = probeAnchor.map { it.toHomeTaskSummaryItem() }
        return TaskSummaryDto(
            summaryID = summaryId,
            headline = mergedHeadline,
            taskCount = mergedCount,
            titles = buildTaskSummaryTitles(scheduledItems, probeItems),
            windowStartAt = previous?.windowStartAt ?: 0L,
            windowEndAt = previous?.windowEndAt ?: latestFinishedAt,
            anchorMessageId = previous?.anchorMessageId,
            scheduledTasks = scheduledItems,
            probeTasks = probeAnchor,
        )
    }

    /**
     * finishedAt is in seconds. For example, a notifiedAtMs of 123456 gives 123. Scene is empty
     * and the title comes from buildPendingScheduledTitle.
     */
    private fun pendingScheduledCompletionItems(): List<HomeTaskSummaryTaskItem> =
        pendingScheduledCompletions.values.map { item ->
            HomeTaskSummaryTaskItem(
                taskId = item.event.taskId.trim(),
                title = buildPendingScheduledTitle(),
                scene = "",
                finishedAt = item.notifiedAtMs / 1000,
                anchorMessageId = null,
                runId = item.event.runId.trim(),
            )
        }

    /**
     * Reads the current summary, so items merged by an earlier publish carry forward into the next
     * merge when they pass the session filter.
     */
    private fun displayedSessionScheduledTasks(): List<HomeTaskSummaryTaskItem> =
        filterHeroScheduledTasksBySession(
            _summary.value?.taskSummary?.scheduledTasks.orEmpty().map { it.toHomeTaskSummaryItem() },
            sessionScheduledTaskIds,
        )

    private fun syncPendingScheduledFromApi(apiScheduledTasks: List<TaskSummaryTaskItemDto>) {
        // Drops every pending entry whose task id appears in the API list with a non-blank title.
        pendingScheduledCompletions.keys.removeAll { taskId ->
            apiScheduledTasks.any { item ->
                item.taskID.trim() == taskId && item.title.trim().isNotEmpty()
            }
        }
    }

    /**
     * Title and scene are derived from the event's probe type and target name. Like scheduled
     * items, finishedAt is notifiedAtMs divided by 1000.
     */
    private fun pendingProbeCompletionItems(): List<HomeTaskSummaryTaskItem> =
        pendingProbeCompletions.values.map { item ->
            HomeTaskSummaryTaskItem(
                taskId = item.event.taskId.trim(),
                title = buildPendingProbeTitle(item.event.probeType, item.event.targetName),
                scene = probeSceneFromApiType(item.event.probeType),
                finishedAt = item.notifiedAtMs / 1000,
                anchorMessageId = null,
            )
        }

    /**
     * Probe counterpart of displayedSessionScheduledTasks.
     */
    private fun displayedSessionProbeTasks(): List<HomeTaskSummaryTaskItem> =
        filterHeroProbeTasksBySession(
            _summary.value?.taskSummary?.probeTasks.orEmpty().map { it.toHomeTaskSummaryItem() },
            sessionProbeTaskIds,
        )

    private fun syncPendingFromApi(apiProbeTasks: List<TaskSummaryTaskItemDto>) {
        // An entry is kept while the API lacks the task or still gives it a title that
        // isGenericProbeHeroTitle accepts.
        pendingProbeCompletions.keys.removeAll { taskId ->
            val apiItem = apiProbeTasks.firstOrNull { it.taskID.trim() == taskId } ?: return@removeAll false
            !isGenericProbeHeroTitle(apiItem.title)
        }
    }

    /**
     * Scheduled tasks are copied from previous unchanged, and probes come from the merged list.
     * The id and window rules match buildSyntheticScheduledTaskSummary.
     */
    private fun buildSyntheticTaskSummary(
        mergedProbes: List<HomeTaskSummaryTaskItem>,
        previous: TaskSummaryDto?,
    ): TaskSummaryDto {
        val latestFinishedAt = mergedProbes.maxOfOrNull { it.finishedAt } ?: 0L
        val scheduledAnchor = previous?.scheduledTasks.orEmpty()
        val summaryId = previous?.summaryID
            ?.takeIf { isRealSummaryId(it) }
            ?: "probe-pending-$latestFinishedAt"
        val mergedHeadline = previous?.headline.orEmpty()
        val mergedCount = scheduledAnchor.size + mergedProbes.size
        return TaskSummaryDto(
            summaryID = summaryId,
            headline = mergedHeadline,
            taskCount = mergedCount,
            titles = buildTaskSummaryTitles(scheduledAnchor, mergedProbes),
            windowStartAt = previous?.windowStartAt ?: 0L,
            windowEndAt = previous?.windowEndAt ?: latestFinishedAt,
            anchorMessageId = previous?.anchorMessageId,
            scheduledTasks = scheduledAnchor,
            probeTasks = mergedProbes.map { it.toTaskSummaryTaskItemDto() },
        )
    }

    /**
     * Scheduled titles come first, then probe titles. Each is trimmed, blanks are dropped and at
     * most 3 are kept. Example: scheduled ["A"] and probes [" ", "B", "C", "D"] give ["A", "B",
     * "C"].
     */
    private fun buildTaskSummaryTitles(
        scheduled: List<TaskSummaryTaskItemDto>,
        probes: List<HomeTaskSummaryTaskItem>,
    ): List<String> =
        (scheduled.map { it.title } + probes.map { it.title })
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .take(3)

    private suspend fun fetchAgentSummaryDto(trigger: String, attempt: Int): AgentSummaryDto? {
        val pathUserId = repo.currentUserId().orEmpty()
        Log.i("LumiHomeHero", "agent-summary request start trigger=$trigger attempt=$attempt pathUserId=$pathUserId")
        // Failures come back as a Result. They are logged and turned into null, so no caller here
        // sees an exception from the request.
        val result = repo.fetchAgentSummary()
        result.exceptionOrNull()?.let { err ->
            Log.w("LumiHomeHero", "agent-summary request failed trigger=$trigger attempt=$attempt pathUserId=$pathUserId error=${err.message}", err)
        }
        return result.getOrNull()
    }

    /** 乐观地清除本地 taskSummary 及会话内 pending 状态。 */
    fun markTaskSummaryConsumedLocally() {
        // Does nothing at all, not even clearing pending state, when no summary has been
        // published.
        val current = _summary.value ?: return
        pendingProbeCompletions.clear()
        pendingScheduledCompletions.clear()
        sessionProbeTaskIds.clear()
        sessionScheduledTaskIds.clear()
        // Keeps the rest of the DTO. The active refresh sets are left as they are.
        _summary.value = current.copy(taskSummary = null)
        Log.i("LumiHomeHero", "taskSummary cleared locally (optimistic consume)")
    }

    /** 退出登录时清空内存摘要与会话状态。 */
    fun resetForLogout() {
        pendingProbeCompletions.clear()
        pendingScheduledCompletions.clear()
        sessionProbeTaskIds.clear()
        sessionScheduledTaskIds.clear()
        // The active-refresh sets are cleared only here, not by any consume path.
        activeProbeRefreshTaskIds.clear()
        activeScheduledRefreshTaskIds.clear()
        _summary.value = null
        _loading.value = false
        Log.i("LumiHomeHero", "resetForLogout hero probe state cleared")
    }

    /** 从摘要 probeTasks 中移除单条；全部清空时消费整个摘要。 */
    suspend fun consumeHomeProbeTask(taskId: String) {
        val normalizedTaskId = taskId.trim()
        if (normalizedTaskId.isEmpty()) return
        // Pending and session entries go first. This happens even when no summary exists, so later
        // merges will not bring the task back.
        pendingProbeCompletions.remove(normalizedTaskId)
        sessionProbeTaskIds.remove(normalizedTaskId)
        val current = _summary.value ?: return
        val taskSummary = current.taskSummary ?: return
        val remaining = taskSummary.probeTasks.filterNot { it.taskID.trim() == normalizedTaskId }
        // Removing the last item consumes the whole summary. A server call is made only for a real
        // id, and a synthetic id is cleared locally.
        if (remaining.isEmpty() && taskSummary.scheduledTasks.isEmpty()) {
            val summaryId = taskSummary.summaryID?.trim().orEmpty()
            if (summaryId.isNotEmpty() && isRealSummaryId(summaryId)) {
                consumeHomeTaskSummary(summaryId)
            } else {
                markTaskSummaryConsumedLocally()
            }
            return
        }
        // Count and titles are rebuilt from what remains rather than decremented.
        val updatedCount = taskSummary.scheduledTasks.size + remaining.size
        _summary.value = current.copy(
            taskSummary = taskSummary.copy(
                taskCount = updatedCount,
                titles = buildTaskSummaryTitles(taskSummary.scheduledTasks, remaining.map { it.toHomeTaskSummaryItem() }),
                probeTasks = remaining,
            ),
        )
        Log.i("LumiHomeHero", "consumeHomeProbeTask taskId=$normalizedTaskId remainingProbes=${remaining.size}")
    }

    /** 本地清除后请求服务端消费该摘要，然后重新拉取。 */
    suspend fun consumeHomeTaskSummary(summaryId: String) {
        val normalizedSummaryId = summaryId.trim()
        if (normalizedSummaryId.isEmpty()) return
        // The local clear happens first so the hero empties before the network call. A server
        // failure is only logged, and the refetch still runs under the mutex.
        markTaskSummaryConsumedLocally()
        repo.consumeTaskSummary(normalizedSummaryId).onFailure { err ->
            Log.w("LumiHomeHero", "consumeTaskSummary failed summaryId=$normalizedSummaryId error=${err.message}", err)
        }
        refreshAndAwait(TRIGGER_MANUAL)
    }

    /** 从摘要 scheduledTasks 中移除单条；全部清空时消费整个摘要。 */
    suspend fun consumeHomeScheduledTask(taskId: String) {
        val normalizedTaskId = taskId.trim()
        if (normalizedTaskId.isEmpty()) return
        // Mirrors consumeHomeProbeTask for the scheduled list.
        pendingScheduledCompletions.remove(normalizedTaskId)
        sessionScheduledTaskIds.remove(normalizedTaskId)
        val current = _summary.value ?: return
        val taskSummary = current.taskSummary ?: return
        val remaining = taskSummary.scheduledTasks.filterNot { it.taskID.trim() == normalizedTaskId }
        // When this was the last item of either kind, the whole summary is consumed.
        if (taskSummary.probeTasks.isEmpty() && remaining.isEmpty()) {
            val summaryId = taskSummary.summaryID?.trim().orEmpty()
            if (summaryId.isNotEmpty() && isRealSummaryId(summaryId)) {
                consumeHomeTaskSummary(summaryId)
            } else {
                markTaskSummaryConsumedLocally()
            }
            return
        }
        // Probes are untouched, so the count is the probes plus the remaining scheduled items.
        val updatedCount = taskSummary.probeTasks.size + remaining.size
        _summary.value = current.copy(
            taskSummary = taskSummary.copy(
                taskCount = updatedCount,
                titles = buildTaskSummaryTitles(remaining, taskSummary.probeTasks.map { it.toHomeTaskSummaryItem() }),
                scheduledTasks = remaining,
                probeTasks = taskSummary.probeTasks,
            ),
        )
        Log.i("LumiHomeHero", "consumeHomeScheduledTask taskId=$normalizedTaskId remainingScheduled=${remaining.size}")
    }

    /** 整批移除 scheduledTasks；若无剩余探针则消费整个摘要。 */
    suspend fun consumeHomeScheduledTasks() {
        val current = _summary.value ?: return
        val taskSummary = current.taskSummary ?: return
        // Pending and session scheduled state is cleared before the empty check, so it is dropped
        // on both branches.
        pendingScheduledCompletions.clear()
        sessionScheduledTaskIds.clear()
        // With no probes left, nothing would remain, so the whole summary is consumed.
        if (taskSummary.probeTasks.isEmpty()) {
            val summaryId = taskSummary.summaryID?.trim().orEmpty()
            if (summaryId.isNotEmpty() && isRealSummaryId(summaryId)) {
                consumeHomeTaskSummary(summaryId)
            } else {
                markTaskSummaryConsumedLocally()
            }
            return
        }
        val updatedCount = taskSummary.probeTasks.size
        _summary.value = current.copy(
            taskSummary = taskSummary.copy(
                taskCount = updatedCount,
                titles = buildTaskSummaryTitles(emptyList(), taskSummary.probeTasks.map { it.toHomeTaskSummaryItem() }),
                scheduledTasks = emptyList(),
                probeTasks = taskSummary.probeTasks,
            ),
        )
        Log.i("LumiHomeHero", "consumeHomeScheduledTasks remainingProbes=${taskSummary.probeTasks.size}")
    }

    /** 整批移除 probeTasks；若无剩余定时任务则消费整个摘要。 */
    suspend fun consumeAllHomeProbeTasks() {
        val current = _summary.value ?: return
        val taskSummary = current.taskSummary ?: return
        val previousScheduled = taskSummary.scheduledTasks
        // Cleared up front on both branches, mirroring consumeHomeScheduledTasks.
        pendingProbeCompletions.clear()
        sessionProbeTaskIds.clear()
        // With no scheduled tasks left, the summary is consumed as a whole.
        if (previousScheduled.isEmpty()) {
            val summaryId = taskSummary.summaryID?.trim().orEmpty()
            if (summaryId.isNotEmpty() && isRealSummaryId(summaryId)) {
                consumeHomeTaskSummary(summaryId)
            } else {
                markTaskSummaryConsumedLocally()
            }
            return
        }
        val updatedCount = previousScheduled.size
        _summary.value = current.copy(
            taskSummary = taskSummary.copy(
                taskCount = updatedCount,
                titles = buildTaskSummaryTitles(previousScheduled, emptyList()),
                scheduledTasks = previousScheduled,
                probeTasks = emptyList(),
            ),
        )
        Log.i("LumiHomeHero", "consumeAllHomeProbeTasks remainingScheduled=${previousScheduled.size}")
    }

    /** 判断给定 taskId 是否在当前摘要的 probeTasks 中。 */
    fun shouldConsumeSummaryForProbeTask(taskId: String): Boolean {
        val normalizedTaskId = taskId.trim()
        if (normalizedTaskId.isEmpty()) return false
        // Compares trimmed ids. A blank id never matches.
        return _summary.value?.taskSummary?.probeTasks.orEmpty().any { it.taskID.trim() == normalizedTaskId }
    }

    /**
     * May return a synthetic id carrying the local prefix, or an empty string when there is no
     * summary.
     */
    fun currentTaskSummaryId(): String = _summary.value?.taskSummary?.summaryID?.trim().orEmpty()

    companion object {
        // Trigger strings label log lines. Only TRIGGER_INIT also changes behaviour, by seeding
        // the session id sets.
        const val TRIGGER_INIT = "init"
        const val TRIGGER_MANUAL = "manual"
        const val TRIGGER_FOREGROUND = "foreground"
        const val TRIGGER_PROBE_COMPLETED = "probe_completed"
        const val TRIGGER_TASK_RUN_COMPLETED = "task_run_completed"
        const val TRIGGER_DRAWER_OPEN = "drawer_open"

        // Ignores modelClass and always builds this view model, hence the unchecked cast.
        fun factory(repo: AgentLabRepository): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    LumiAgentSummaryViewModel(repo) as T
            }
    }
}
