package com.belleria.feature.sidecar.domain

/**
 * Conversation timeline display policies.
 */
object AssistantWorkChatTimelineDisplayPolicy {
    fun hasNonemptyAssistantMessage(entry: SidecarTimelineEntry): Boolean {
        // A blank body falls back to the summary; text that is only whitespace counts as empty.
        return entry is SidecarTimelineEntry.AssistantMessage &&
            entry.body.ifBlank { entry.summary }.trim().isNotEmpty()
    }

    /** Index of the most recent [SidecarTimelineEntry.UserMessage], or null when none exists. */
    fun indexOfLastUserMessage(items: List<SidecarTimelineEntry>): Int? {
        val idx = items.indexOfLast { it is SidecarTimelineEntry.UserMessage }
        // indexOfLast returns -1 when nothing matches, which becomes null here.
        return idx.takeIf { it >= 0 }
    }

    /** Whether a non-empty assistant reply follows the latest user message. */
    fun hasAssistantReplyAfterLatestUser(items: List<SidecarTimelineEntry>): Boolean {
        val userIdx = indexOfLastUserMessage(items) ?: return false
        // Only entries strictly after the latest user message count; with no user message the
        // answer is false.
        return items.subList(userIdx + 1, items.size).any { hasNonemptyAssistantMessage(it) }
    }

    /**
     * True when this round already has visible agent activity after the latest user message:
     * non-pending reasoning, tool calls, process updates, or assistant text.
     */
    fun hasAgentWorkingContentAfterLatestUser(
        items: List<SidecarTimelineEntry>,
        optimisticThinkingEntryID: String,
    ): Boolean {
        val userIdx = indexOfLastUserMessage(items) ?: return false
        // The optimistic thinking entry is not real work, and a process group counts only while it
        // is running.
        return items.subList(userIdx + 1, items.size).any { entry ->
            when (entry) {
                is SidecarTimelineEntry.Reasoning -> entry.id != optimisticThinkingEntryID
                is SidecarTimelineEntry.Activity -> true
                is SidecarTimelineEntry.ProcessGroup -> entry.running
                is SidecarTimelineEntry.AssistantMessage -> hasNonemptyAssistantMessage(entry)
                is SidecarTimelineEntry.UserMessage -> false
            }
        }
    }

    /**
     * 最终回复已出现后，同一轮的 reasoning / 思考耗时行不应继续显示。
     */
    fun removingResolvedReasoningEntries(items: List<SidecarTimelineEntry>): List<SidecarTimelineEntry> {
        return items.filterIndexed { index, entry ->
            if (entry !is SidecarTimelineEntry.Reasoning) {
                true
            } else {
                !reasoningBelongsToResolvedTurn(index, items)
            }
        }
    }

    /**
     * 最终回复未到前，不展示 Reasoning 时间线。
     * 一旦最终 assistant 消息到达，同结构在 [removingResolvedReasoningEntries] 中移除。
     */
    fun suppressReasoningWhileAwaitingFirstReply(
        items: List<SidecarTimelineEntry>,
        isAwaitingAgentReply: Boolean,
    ): List<SidecarTimelineEntry> {
        if (!isAwaitingAgentReply) {
            return items
        }
        // Once a reply exists, reasoning is left in place here; removingResolvedReasoningEntries
        // handles it instead.
        if (hasAssistantReplyAfterLatestUser(items)) {
            return items
        }
        // This drops every Reasoning entry, including those from earlier turns.
        return items.filterNot { it is SidecarTimelineEntry.Reasoning }
    }

    /**
     * Whether to inject optimistic "正在思考…" while waiting for the agent's first reply on the
     * latest round, i.e. no assistant reply and no agent working content yet.
     */
    fun shouldAppendOptimisticThinking(
        isAwaitingAgentReply: Boolean,
        timelineItems: List<SidecarTimelineEntry>,
        optimisticThinkingEntryID: String,
    ): Boolean {
        if (!isAwaitingAgentReply) {
            return false
        }
        if (hasAssistantReplyAfterLatestUser(timelineItems)) {
            return false
        }
        if (hasAgentWorkingContentAfterLatestUser(timelineItems, optimisticThinkingEntryID)) {
            return false
        }
        return true
    }

    /**
     * 基于 [pendingUserTexts] 在 timeline 中插入缺失的 [SidecarTimelineEntry.UserMessage]，
     * 插入位置取自 [pendingAnchors]，缺省为末尾。
     */
    fun mergingPendingUserMessages(
        snapshotTimeline: List<SidecarTimelineEntry>,
        pendingUserTexts: List<String>,
        pendingAnchors: Map<String, Int>,
    ): List<SidecarTimelineEntry> {
        val merged = snapshotTimeline.toMutableList()
        val indexedPending = ArrayList<Triple<Int, Int, SidecarTimelineEntry.UserMessage>>()
        pendingUserTexts.forEachIndexed { order, pendingText ->
            val alreadyInTimeline = merged.drop(pendingAnchors[pendingText] ?: 0).any { entry ->
                entry is SidecarTimelineEntry.UserMessage && entry.text == pendingText
            }
            // Matching is by exact text, so a pending text equal to a user message after its
            // anchor is skipped.
            if (!alreadyInTimeline) {
                // A missing anchor means the end, and the index is clamped to [0, size]. Nothing
                // is inserted during this loop, so size is the snapshot size: anchor 9 on a
                // 4-entry list inserts at 4.
                val anchorIndex = (pendingAnchors[pendingText] ?: merged.size).coerceIn(0, merged.size)
                indexedPending.add(
                    Triple(
                        anchorIndex,
                        order,
                        SidecarTimelineEntry.UserMessage(
                            id = "pending-${pendingText.hashCode()}",
                            text = pendingText,
                        ),
                    ),
                )
            }
        }
        // Insert later anchors first so earlier indices stay valid; for the same anchor, keep submit
        // order (entry #1 before entry #2) by inserting order #2 before order #1 at the same index.
        indexedPending
            .sortedWith(compareByDescending<Triple<Int, Int, SidecarTimelineEntry.UserMessage>> { it.first }
                .thenByDescending { it.second })
            .forEach { (anchorIndex, _, userEntry) ->
                merged.add(anchorIndex.coerceIn(0, merged.size), userEntry)
            }
        return merged
    }

    /**
     * A reasoning entry is resolved when its turn holds a non-empty assistant message, whether
     * before or after the reasoning. The turn runs from the preceding user message up to the next
     * one.
     */
    private fun reasoningBelongsToResolvedTurn(
        reasoningIndex: Int,
        items: List<SidecarTimelineEntry>,
    ): Boolean {
        if (reasoningIndex >= items.size) {
            return false
        }
        val turnStart = items.subList(0, reasoningIndex)
            .indexOfLast { it is SidecarTimelineEntry.UserMessage }
        // Reasoning that comes before any user message is never removed.
        if (turnStart < 0) {
            return false
        }
        val afterReasoning = reasoningIndex + 1
        val nextUserOffset = items.subList(afterReasoning, items.size)
            .indexOfFirst { it is SidecarTimelineEntry.UserMessage }
        val turnEnd = if (nextUserOffset >= 0) {
            // The end index is exclusive. With reasoning at 3 and the next user message at offset
            // 2 of the tail, turnEnd is 4 + 2 = 6.
            afterReasoning + nextUserOffset
        } else {
            items.size
        }
        return items.subList(turnStart, turnEnd).any { hasNonemptyAssistantMessage(it) }
    }
}
