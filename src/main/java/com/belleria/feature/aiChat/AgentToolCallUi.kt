/*
 * Describes one thinking or tool step for display; the kind defaults to Tool, the start time
 * defaults to the creation time, and the finish time and duration default to null.
 */
package com.belleria.feature.aiChat

data class AgentToolCallUi(
    val callId: String,
    val displayName: String,
    val detail: String,
    val status: AgentToolStatus,
    val kind: AgentTraceKind = AgentTraceKind.Tool,
    val startedAt: Long = System.currentTimeMillis(),
    val finishedAt: Long? = null,
    val durationMs: Long? = null,
)
