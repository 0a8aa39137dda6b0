/*
 * Holds what an agent asks for in a context snapshot: identifiers, a reason, and optional task
 * type and scope lists.
 */
package com.belleria.app.context

data class AgentContextSnapshotRequest(
    val requestId: String,
    val sessionId: String,
    val roundId: Long,
    val reason: String,
    val taskType: String = "",
    val desiredScopes: List<String> = emptyList(),
    val requiredContext: List<String> = emptyList()
)
