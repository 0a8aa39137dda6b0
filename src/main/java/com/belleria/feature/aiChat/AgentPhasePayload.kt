/*
 * Phase fields as non-null values, with typed kind and status; only durationMs is nullable,
 * defaulting to null.
 */
package com.belleria.feature.aiChat

data class AgentPhasePayload(
    val messageId: String,
    val callId: String,
    val phase: String,
    val kind: AgentTraceKind,
    val displayName: String,
    val detail: String,
    val status: AgentToolStatus,
    val durationMs: Long? = null,
)
