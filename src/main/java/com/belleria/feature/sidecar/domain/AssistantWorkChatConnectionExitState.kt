package com.belleria.feature.sidecar.domain

/**
 * Tracks one workstation/Agent pair and reports when it loses availability after having been available.
 */
class AssistantWorkChatConnectionExitState {
    private var workstationId: String? = null
    private var agentInstanceId: String? = null
    private var hasReachedAvailable = false

    fun begin(
        workstationId: String,
        agentInstanceId: String?,
        isAvailable: Boolean,
    ) {
        this.workstationId = workstationId
        this.agentInstanceId = agentInstanceId
        // Starting unavailable means a loss is only reported after at least one available update.
        hasReachedAvailable = isAvailable
    }

    /**
     * Returns true exactly when the tracked Agent has become unavailable after it was available.
     *
     * The tracked identity is kept; only [reset] clears it.
     */
    fun update(
        onlineWorkstationIds: Set<String>,
        availableAgentInstanceIdsByWorkstation: Map<String, Set<String>>,
        pendingWorkstationIds: Set<String> = emptySet(),
    ): Boolean {
        val trackedWorkstationId = workstationId ?: return false
        // A pending workstation leaves the flag untouched, so neither availability nor loss is
        // recorded.
        if (trackedWorkstationId in pendingWorkstationIds) return false

        val trackedAgentInstanceId = agentInstanceId
        val isAvailable = trackedWorkstationId in onlineWorkstationIds &&
            when (trackedAgentInstanceId) {
                // Without an Agent id, the workstation being online is enough.
                null -> true
                else -> trackedAgentInstanceId in availableAgentInstanceIdsByWorkstation[trackedWorkstationId].orEmpty()
            }
        if (isAvailable) {
            hasReachedAvailable = true
            return false
        }
        // A pair that was never available reports no exit.
        if (!hasReachedAvailable) return false

        // Report each loss of availability only once.
        hasReachedAvailable = false
        return true
    }

    fun isTracking(
        workstationId: String,
        agentInstanceId: String?,
    ): Boolean = this.workstationId == workstationId && this.agentInstanceId == agentInstanceId

    fun reset() {
        workstationId = null
        agentInstanceId = null
        hasReachedAvailable = false
    }
}
