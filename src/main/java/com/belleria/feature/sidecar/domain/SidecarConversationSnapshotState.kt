/*
 * Holds one conversation's snapshot as an immutable value: its timeline, running-turn status,
 * pending interactions, goal, plan and history paging counters.
 */
package com.belleria.feature.sidecar.domain

/**
 * Only key and title must be given; every other field defaults to an empty list or string, null,
 * false or zero, and the data class copy() derives changed snapshots.
 */
data class SidecarConversationSnapshotState(
    val key: SidecarConversationKey,
    val title: String,
    val timeline: List<SidecarTimelineEntry> = emptyList(),
    val sourceStateToken: String = "",
    val eventSeq: Long = 0L,
    val runningTurnId: String? = null,
    val isTurnRunning: Boolean = false,
    val liveStatusText: String? = null,
    val pendingInteractions: List<SidecarPendingInteraction> = emptyList(),
    val goal: SidecarGoalState? = null,
    val plan: List<SidecarPlanStep> = emptyList(),
    val historyHasMore: Boolean = false,
    val historyNextCursor: String = "",
    val historyLoadedActivityCount: Int = 0,
    val historyTotalActivityCount: Int = 0,
    val revision: Long = 0L,
)
