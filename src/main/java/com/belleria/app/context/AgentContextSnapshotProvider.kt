/*
 * Contract a screen implements to report its hint and capture snapshots.
 */
package com.belleria.app.context

interface AgentContextSnapshotProvider {
    fun currentHint(): AgentContextHint?
    suspend fun captureSnapshot(request: AgentContextSnapshotRequest): AgentContextSnapshot?
}
