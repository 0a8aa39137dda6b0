/*
 * Turns a list of protocol Activity records into display entries for a conversation timeline.
 * buildEntries drops goal and plan activities and walks the rest in their given order. Command,
 * file-change, diff, context-compaction and tool activities collect in a buffer. Any other kind
 * first flushes that buffer and is then mapped on its own by mapSingle. A flushed run of two or
 * more steps becomes a ProcessGroup whose summary counts steps per kind, and bodies come from
 * activityBody, which can fall back to a separately supplied map keyed by content id.
 */
package com.belleria.feature.sidecar.domain

import cn.belleria.agentsidecar.protocol.v1.Activity
import cn.belleria.agentsidecar.protocol.v1.ActivityKind
import cn.belleria.agentsidecar.protocol.v1.ActorRole

object SidecarConversationTimeline {
    /**
     * Returns the inline body if it is not blank. Otherwise, an activity carrying content is
     * looked up by its contentId in contentBodies, and a fixed placeholder is shown until that
     * entry exists. With no content, the result is an empty string.
     */
    fun activityBody(
        activity: Activity,
        contentBodies: Map<String, String>,
    ): String = activity.body.ifBlank {
        if (activity.hasContent()) {
            contentBodies[activity.content.contentId] ?: "正在接收完整内容…"
        } else {
            ""
        }
    }

    /**
     * Activities keep their input order, since no sorting happens here. localAttachmentSize is
     * consulted only for user-message attachments that are neither directories nor carry content,
     * and the default reports no size.
     */
    fun buildEntries(
        activities: List<Activity>,
        contentBodies: Map<String, String>,
        localAttachmentSize: (
            userMessageId: String,
            resourceId: String,
            displayName: String,
            mediaType: String,
        ) -> Long? = { _, _, _, _ -> null },
    ): List<SidecarTimelineEntry> {
        val sorted = activities
            .filterNot { it.kind == ActivityKind.ACTIVITY_KIND_GOAL || it.kind == ActivityKind.ACTIVITY_KIND_PLAN }
        // Returns early when filtering removes every activity.
        if (sorted.isEmpty()) return emptyList()

        val entries = mutableListOf<SidecarTimelineEntry>()
        val processBuffer = mutableListOf<Activity>()

        // A lone buffered step is shown as-is; consecutive steps are collapsed into one group.
        fun flush() {
            if (processBuffer.isEmpty()) return
            if (processBuffer.size == 1) {
                entries += mapSingle(processBuffer.first(), contentBodies, localAttachmentSize)
            } else {
                // The group id uses the last buffered step's activityId, so steps a1, a2, a3 give
                // "process:a3". The group counts as running if any step is running.
                entries += SidecarTimelineEntry.ProcessGroup(
                    id = "process:${processBuffer.lastOrNull()?.activityId ?: "unknown"}",
                    summary = processGroupSummary(processBuffer),
                    running = processBuffer.any { isRunningStatus(it.status) },
                    items = processBuffer.map { processItem(it, contentBodies) },
                )
            }
            // Clearing lets the buffer start the next run empty; without it, earlier steps would
            // be emitted again in later groups.
            processBuffer.clear()
        }

        for (activity in sorted) {
            when (activity.kind) {
                ActivityKind.ACTIVITY_KIND_COMMAND,
                ActivityKind.ACTIVITY_KIND_FILE_CHANGE,
                ActivityKind.ACTIVITY_KIND_DIFF,
                ActivityKind.ACTIVITY_KIND_CONTEXT_COMPACTION,
                ActivityKind.ACTIVITY_KIND_TOOL,
                -> processBuffer += activity

                else -> {
                    // Flushing first puts the pending group ahead of this activity, preserving
                    // input order.
                    flush()
                    entries += mapSingle(activity, contentBodies, localAttachmentSize)
                }
            }
        }
        // Emits process steps that trail the last non-process activity.
        flush()
        return entries
    }

    private fun mapSingle(
        activity: Activity,
        contentBodies: Map<String, String>,
        localAttachmentSize: (
            userMessageId: String,
            resourceId: String,
            displayName: String,
            mediaType: String,
        ) -> Long?,
    ): SidecarTimelineEntry {
        val body = activityBody(activity, contentBodies)
        val safeBody = body.ifBlank { activity.summary }
        // Falls back to the kind's numeric value and the observed time, e.g. kind number 4
        // observed at 123456 gives "4-123456". Two id-less activities of the same kind and time
        // therefore share an id.
        val clientId = activity.activityId.ifBlank { "${activity.kind.number}-${activity.observedAtUnixMs}" }
        return when {
            // A message counts as the user's if its role is user or it carries a
            // clientUserMessageId, whatever its role. Because this branch is tested first, such
            // messages never become assistant entries.
            activity.kind == ActivityKind.ACTIVITY_KIND_MESSAGE &&
                (activity.role == ActorRole.ACTOR_ROLE_USER || activity.clientUserMessageId.isNotBlank()) -> {
                SidecarTimelineEntry.UserMessage(
                    id = clientId,
                    text = if (activity.attachmentsCount > 0) body else safeBody,
                    activityId = clientId,
                    attachments = activity.attachmentsList.map {
                        SidecarAttachmentMetadata(
                            resourceId = it.resourceId,
                            name = it.displayName,
                            mediaType = it.mediaType,
                            directory = it.directory,
                            byteSize = when {
                                it.directory -> null
                                it.hasContent() -> it.content.size
                                else -> localAttachmentSize(
                                    activity.clientUserMessageId,
                                    it.resourceId,
                                    it.displayName,
                                    it.mediaType,
                                )
                            },
                        )
                    },
                )
            }

            activity.kind == ActivityKind.ACTIVITY_KIND_MESSAGE &&
                activity.role == ActorRole.ACTOR_ROLE_ASSISTANT -> SidecarTimelineEntry.AssistantMessage(
                id = clientId,
                summary = activity.summary,
                body = safeBody,
            )

            // Reasoning entries keep only a fixed label; body and summary are not carried over.
            activity.kind == ActivityKind.ACTIVITY_KIND_REASONING -> SidecarTimelineEntry.Reasoning(
                id = clientId,
                summary = "正在思考...",
            )

            else -> SidecarTimelineEntry.Activity(
                id = clientId,
                title = kindLabel(activity.kind),
                summary = activity.summary.ifBlank { compactLine(safeBody) },
                body = body,
                statusLabel = statusLabel(activity.status),
                running = isRunningStatus(activity.status),
            )
        }
    }

    /**
     * Unlike mapSingle, this uses the raw activityId with no fallback for blank ids. The summary
     * falls back to the whitespace-collapsed body, cut to 120 characters.
     */
    private fun processItem(activity: Activity, contentBodies: Map<String, String>): SidecarProcessActivity {
        val body = activityBody(activity, contentBodies)
        return SidecarProcessActivity(
            id = activity.activityId,
            kindLabel = kindLabel(activity.kind),
            summary = activity.summary.ifBlank { compactLine(body) },
            body = body,
            statusLabel = statusLabel(activity.status),
            running = isRunningStatus(activity.status),
        )
    }

    /**
     * For example, two commands, one diff and one file change give "2 个命令 · 2 处文件变更". Kinds with a
     * zero count are left out entirely.
     */
    private fun processGroupSummary(activities: List<Activity>): String {
        val commandCount = activities.count { it.kind == ActivityKind.ACTIVITY_KIND_COMMAND }
        val fileCount = activities.count {
            it.kind == ActivityKind.ACTIVITY_KIND_FILE_CHANGE || it.kind == ActivityKind.ACTIVITY_KIND_DIFF
        }
        val toolCount = activities.count { it.kind == ActivityKind.ACTIVITY_KIND_TOOL }
        val compactionCount = activities.count { it.kind == ActivityKind.ACTIVITY_KIND_CONTEXT_COMPACTION }
        val parts = buildList {
            if (commandCount > 0) add("$commandCount 个命令")
            if (fileCount > 0) add("$fileCount 处文件变更")
            if (toolCount > 0) add("$toolCount 次工具调用")
            if (compactionCount > 0) add("$compactionCount 次上下文整理")
        }
        return parts.ifEmpty { listOf("${activities.size} 个执行步骤") }.joinToString(" · ")
    }

    /**
     * Kinds not listed here fall through to a generic label.
     */
    private fun kindLabel(kind: ActivityKind): String = when (kind) {
        ActivityKind.ACTIVITY_KIND_MESSAGE -> "消息"
        ActivityKind.ACTIVITY_KIND_PLAN -> "工作计划"
        ActivityKind.ACTIVITY_KIND_REASONING -> "思考过程"
        ActivityKind.ACTIVITY_KIND_COMMAND -> "运行命令"
        ActivityKind.ACTIVITY_KIND_FILE_CHANGE -> "修改文件"
        ActivityKind.ACTIVITY_KIND_TOOL -> "使用工具"
        ActivityKind.ACTIVITY_KIND_DIFF -> "代码变更"
        ActivityKind.ACTIVITY_KIND_CONTEXT_COMPACTION -> "整理上下文"
        ActivityKind.ACTIVITY_KIND_GOAL -> "目标状态"
        else -> "任务动态"
    }

    /**
     * Matching trims and lowercases the status. Unknown statuses are shown trimmed with
     * underscores turned into spaces and case kept, so "Needs_Review" becomes "Needs Review".
     */
    private fun statusLabel(status: String): String = when (status.trim().lowercase()) {
        "pending", "queued" -> "等待中"
        "running", "in_progress", "dispatching" -> "进行中"
        "completed", "complete", "done", "observed" -> "已完成"
        "failed", "error" -> "失败"
        "interrupted", "canceled", "cancelled" -> "已中断"
        else -> status.trim().replace('_', ' ')
    }

    /**
     * Pending and queued count as running here, so a waiting step still marks its entry or group
     * as running. The status is lowercased but not trimmed before the check.
     */
    private fun isRunningStatus(status: String): Boolean =
        status.lowercase() in setOf("pending", "queued", "in_progress", "running", "dispatching")

    /**
     * Collapses each whitespace run, newlines included, to one space, trims, then keeps at most
     * 120 characters, so "a\n\n  b" becomes "a b".
     */
    private fun compactLine(text: String): String = text
        .replace(Regex("\\s+"), " ")
        .trim()
        .let { if (it.length <= 120) it else it.take(120) }
}
