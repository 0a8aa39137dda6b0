/*
 * Turns scheduled and probe task lists into the short text lines shown in the home hero card. Raw
 * lists are merged by taskId (retained, then pending, then API), filtered by the session's allowed
 * IDs, and sorted newest finishedAt first. They are then reduced to zero, one or two display
 * lines. Titles pass through normalizeHeroAiCopy, so lowercase "ai" prefixes and a leading "用户探查"
 * read as "AI任务" or "AI探查". Probe helpers take a subject prefix from the scene string and a target
 * label from the title, and both feed the aggregate line. No function keeps state.
 */
package com.belleria.feature.aiChat.ui

/**
 * Task count at which the summary collapses into an aggregate, and also how many names the
 * aggregate line lists.
 */
const val HOME_TASK_SUMMARY_AGGREGATE_MIN_COUNT = 3

fun buildHomeTaskSummarySectionLines(titles: List<String>): List<String> {
    // Blank titles are dropped before counting, so ["a", " ", "b"] counts as two and returns ["a",
    // "b"].
    val cleaned = titles.map { it.trim() }.filter { it.isNotEmpty() }
    return when (cleaned.size) {
        0 -> emptyList()
        1 -> listOf(cleaned[0])
        2 -> cleaned
        else -> buildList(capacity = 2) {
            add(
                cleaned.take(HOME_TASK_SUMMARY_AGGREGATE_MIN_COUNT)
                    .joinToString("、"),
            )
            add("等${cleaned.size}项")
        }
    }
}

/** Normalize AI copy (case variations of the "ai" prefix) for hero display. */
fun normalizeHeroAiCopy(title: String): String {
    var copy = title.trim()
    if (copy.isEmpty()) return copy
    // Both regexes are anchored and case-insensitive, and they keep the optional separator group,
    // so "ai任务 · x" becomes "AI任务 · x".
    copy = ASCII_AI_TASK_REGEX.replace(copy, "AI任务$1")
    copy = ASCII_AI_PROBE_REGEX.replace(copy, "AI探查$1")
    // "用户探查" is shown as "AI探查".
    if (copy.startsWith("用户探查")) {
        copy = "AI探查" + copy.removePrefix("用户探查")
    }
    return copy
}

/** Home hero display title for scheduledTask line. */
fun formatScheduledHeroDisplayTitle(rawTitle: String): String {
    val normalized = normalizeHeroAiCopy(rawTitle)
    // A blank raw title yields the bare "AI任务" label, which buildPendingScheduledTitle relies on.
    if (normalized.isEmpty()) return "AI任务"
    return when {
        // Titles that already start with "AI任务" after normalization are not prefixed again, while
        // "日报" becomes "AI任务 · 日报".
        normalized.startsWith("AI任务") -> normalized
        else -> "AI任务 · $normalized"
    }
}

/** Home hero display title for agentProbe line. */
fun formatProbeHeroDisplayTitle(title: String): String {
    val normalized = normalizeHeroAiCopy(title)
    if (normalized.isEmpty()) return normalized
    // The fixed scene contains "member", so the prefix here is always "AI探查".
    val prefix = probeHeroSubjectPrefix("agent_probe_member")
    // Titles with another subject, or ones that already carry a separator, are returned unchanged.
    if (!normalized.startsWith(prefix) || normalized.contains("·") || normalized.contains("•")) {
        return normalized
    }
    val target = normalized.removePrefix(prefix).trim()
    if (target.isEmpty() || isGenericProbeHeroTitle(normalized)) return normalized
    // Inserts the separator, e.g. "AI探查x" becomes "AI探查 · x".
    return "$prefix · $target"
}

fun buildPendingScheduledTitle(): String =
    formatScheduledHeroDisplayTitle("")

fun isAgentProbeSceneForHero(scene: String): Boolean {
    val normalized = scene.trim().lowercase()
    // Case-insensitive, so "agent_probe_circle" and "Probe" match but "scheduled" does not.
    return normalized.startsWith("agent_probe") || normalized.contains("probe")
}

fun probeHeroSubjectPrefix(scene: String): String {
    val normalized = scene.trim().lowercase()
    return when {
        // Checks run in order, so a scene containing both "circle" and "member" yields "圈子探查".
        normalized.contains("circle") -> "圈子探查"
        normalized.contains("activity") -> "活动探查"
        normalized.contains("member") || normalized.startsWith("agent_probe") -> "AI探查"
        else -> "目标探查"
    }
}

fun extractProbeHeroTargetLabel(title: String, scene: String): String {
    val normalized = title.trim()
    if (normalized.isEmpty()) return "目标"
    // Separators are tried in this order, and the first one with non-empty text after it wins,
    // e.g. "AI探查 · x" gives "x".
    for (separator in listOf(" · ", "·", " • ", "•")) {
        val index = normalized.indexOf(separator)
        if (index >= 0) {
            val label = normalized.substring(index + separator.length).trim()
            if (label.isNotEmpty()) return label
        }
    }
    // A bare subject title has no target, so the placeholder "目标" is used.
    if (isGenericProbeHeroTitle(normalized)) return "目标"
    val prefix = probeHeroSubjectPrefix(scene)
    if (normalized.startsWith(prefix)) {
        val label = normalized.removePrefix(prefix).trim()
        if (label.isNotEmpty()) return label
    }
    // Covers titles still starting with "用户探查", which no scene prefix matches.
    if (normalized.startsWith("用户探查")) {
        val label = normalized.removePrefix("用户探查").trim()
        if (label.isNotEmpty()) return label.removePrefix("·").trim()
    }
    return normalized
}

fun buildHomeProbeTaskSummarySectionLines(
    tasks: List<HomeTaskSummaryTaskItem>,
): List<String> {
    // Sort order decides which three targets appear and which task's scene supplies the subject.
    val sorted = sortProbeTasksForHomeHero(tasks)
    return when (sorted.size) {
        0 -> emptyList()
        1 -> listOf(formatProbeHeroDisplayTitle(sorted[0].title))
        // Exactly two probe tasks produce no lines.
        2 -> emptyList()
        else -> {
            // The subject comes from the newest task only, e.g. three member probes give ["AI探查 ·
            // a、b、c", "等3人"].
            val subject = probeHeroSubjectPrefix(sorted[0].scene)
            val targets = sorted.take(HOME_TASK_SUMMARY_AGGREGATE_MIN_COUNT).map {
                extractProbeHeroTargetLabel(it.title, it.scene)
            }
            listOf(
                "$subject · ${targets.joinToString("、")}",
                "等${sorted.size}人",
            )
        }
    }
}

fun shouldShowHomeTaskSummaryHero(
    scheduledTasks: List<HomeTaskSummaryTaskItem>,
    probeTasks: List<HomeTaskSummaryTaskItem>,
): Boolean = scheduledTasks.isNotEmpty() || probeTasks.isNotEmpty()

/** Probe list order for display + aggregate: newest finishedAt first, then stable taskId. */
fun sortProbeTasksForHomeHero(
    probeTasks: List<HomeTaskSummaryTaskItem>,
): List<HomeTaskSummaryTaskItem> =
    probeTasks.sortedWith(
        compareByDescending<HomeTaskSummaryTaskItem> {
            // Ties on finishedAt fall back to ascending taskId, so equal timestamps still order
            // the same way every time.
            it.finishedAt
        }.thenBy { it.taskId },
    )

/**
 * The group keeps an optional separator that follows the prefix, so the replacement preserves it.
 */
private val ASCII_AI_TASK_REGEX = Regex("(?i)^ai任务(\\s*·)?")
private val ASCII_AI_PROBE_REGEX = Regex("(?i)^ai探查(\\s*·)?")

/**
 * Blank or unknown types fall back to the member scene.
 */
fun probeSceneFromApiType(probeType: String): String =
    when (probeType.trim().lowercase()) {
        "circle" -> "agent_probe_circle"
        "activity" -> "agent_probe_activity"
        else -> "agent_probe_member"
    }

/**
 * Exact match after trimming, so "AI探查 · x" is not generic.
 */
fun isGenericProbeHeroTitle(title: String): Boolean {
    val normalized = title.trim()
    return normalized == "用户探查" ||
        normalized == "AI探查" ||
        normalized == "圈子探查" ||
        normalized == "活动探查" ||
        normalized == "目标探查"
}

/** Pending probe label; appends the target name when one is given. */
fun buildPendingProbeTitle(
    probeType: String,
    targetName: String? = null,
): String {
    val prefix = when (probeType.trim().lowercase()) {
        "member" -> "AI"
        "circle" -> "圈子"
        "activity" -> "活动"
        else -> "目标"
    }
    val base = "${prefix}探查"
    // A null or blank name returns the base alone, e.g. ("circle", " ") gives "圈子探查" and
    // ("member", "x") gives "AI探查 · x".
    val name = targetName?.trim()?.takeIf { it.isNotEmpty() } ?: return base
    return "$base · $name"
}

/** If allowedTaskIds is non-empty, only show probes in that set; an empty set keeps all tasks. */
fun filterHeroProbeTasksBySession(
    tasks: List<HomeTaskSummaryTaskItem>,
    allowedTaskIds: Set<String>,
): List<HomeTaskSummaryTaskItem> {
    // An empty set means no session filter at all.
    if (allowedTaskIds.isEmpty()) return tasks
    // Only the task's ID is trimmed; set entries are compared as given.
    return tasks.filter { task -> task.taskId.trim() in allowedTaskIds }
}

/** Keeps non-probe tasks whose taskId is in allowedTaskIds; an empty set yields no tasks. */
fun filterHeroScheduledTasksBySession(
    tasks: List<HomeTaskSummaryTaskItem>,
    allowedTaskIds: Set<String>,
): List<HomeTaskSummaryTaskItem> =
    if (allowedTaskIds.isEmpty()) {
        // Unlike the probe filter, an empty set hides every scheduled task.
        emptyList()
    } else {
        tasks.filter { task ->
            val taskId = task.taskId.trim()
            // Probe-scene tasks are excluded even when their ID is allowed.
            taskId.isNotEmpty() && taskId in allowedTaskIds && !isAgentProbeSceneForHero(task.scene)
        }
    }

/** Scheduled list order for display + aggregate: newest finishedAt first, then stable taskId. */
fun sortScheduledTasksForHomeHero(
    scheduledTasks: List<HomeTaskSummaryTaskItem>,
): List<HomeTaskSummaryTaskItem> =
    scheduledTasks.sortedWith(
        compareByDescending<HomeTaskSummaryTaskItem> {
            it.finishedAt
        }.thenBy { it.taskId },
    )

/**
 * Merge retained, pending and API scheduled tasks by taskId, skipping probe scenes.
 * Overlapping IDs keep the newest finishedAt; later non-blank title / runId win.
 */
fun mergeScheduledTasksForHomeHero(
    apiTasks: List<HomeTaskSummaryTaskItem>,
    pendingTasks: List<HomeTaskSummaryTaskItem>,
    retainedTasks: List<HomeTaskSummaryTaskItem> = emptyList(),
): List<HomeTaskSummaryTaskItem> {
    // Insertion order is kept, but the final sort reorders the entries anyway.
    val byId = linkedMapOf<String, HomeTaskSummaryTaskItem>()
    fun put(task: HomeTaskSummaryTaskItem) {
        val taskId = task.taskId.trim()
        if (taskId.isEmpty()) return
        if (isAgentProbeSceneForHero(task.scene)) return
        val existing = byId[taskId]
        byId[taskId] = if (existing == null) {
            task
        } else {
            // On a repeat ID, the later task's non-blank title and runId and its non-null anchor
            // win, and finishedAt takes the larger value.
            task.copy(
                title = if (task.title.isNotBlank()) task.title else existing.title,
                finishedAt = maxOf(existing.finishedAt, task.finishedAt),
                anchorMessageId = task.anchorMessageId ?: existing.anchorMessageId,
                runId = if (task.runId.isNotBlank()) task.runId else existing.runId,
            )
        }
    }
    // Call order matters: retained, then pending, then API, so API values take precedence wherever
    // they are non-blank or non-null.
    retainedTasks.forEach(::put)
    pendingTasks.forEach(::put)
    // Applies the same merge rules as put, written inline.
    apiTasks.forEach { task ->
        val taskId = task.taskId.trim()
        if (taskId.isEmpty()) return@forEach
        if (isAgentProbeSceneForHero(task.scene)) return@forEach
        val existing = byId[taskId]
        byId[taskId] = if (existing == null) {
            task
        } else {
            task.copy(
                title = task.title.ifBlank { existing.title },
                finishedAt = maxOf(existing.finishedAt, task.finishedAt),
                anchorMessageId = task.anchorMessageId ?: existing.anchorMessageId,
                runId = task.runId.ifBlank { existing.runId },
            )
        }
    }
    return sortScheduledTasksForHomeHero(byId.values.toList())
}

/**
 * Merge retained, pending and API probe tasks by taskId.
 * A generic API title does not replace an existing non-generic title.
 */
fun mergeProbeTasksForHomeHero(
    apiTasks: List<HomeTaskSummaryTaskItem>,
    pendingTasks: List<HomeTaskSummaryTaskItem>,
    retainedTasks: List<HomeTaskSummaryTaskItem> = emptyList(),
): List<HomeTaskSummaryTaskItem> {
    val byId = linkedMapOf<String, HomeTaskSummaryTaskItem>()
    fun put(
        task: HomeTaskSummaryTaskItem,
        preserveBetterTitle: Boolean = false,
    ) {
        val taskId = task.taskId.trim()
        if (taskId.isEmpty()) return
        val existing = byId[taskId]
        byId[taskId] = if (existing == null) {
            task
        } else {
            // The title is kept only when an API title is generic and the existing one is not,
            // e.g. existing "AI探查 · x" survives an API "AI探查".
            val title = when {
                preserveBetterTitle &&
                    isGenericProbeHeroTitle(task.title) &&
                    !isGenericProbeHeroTitle(existing.title) -> existing.title
                else -> task.title
            }
            // runId is not merged here, so the incoming task's runId is always used.
            task.copy(
                title = title,
                finishedAt = maxOf(existing.finishedAt, task.finishedAt),
                anchorMessageId = task.anchorMessageId ?: existing.anchorMessageId,
            )
        }
    }
    retainedTasks.forEach(::put)
    pendingTasks.forEach(::put)
    // Only API entries get title protection, so a generic pending title still overwrites a
    // specific retained one.
    apiTasks.forEach { put(it, preserveBetterTitle = true) }
    return sortProbeTasksForHomeHero(byId.values.toList())
}
