/*
 * Decides whether directory results and Agent-sync refreshes may change the picker; both are
 * blocked while the session context is locked.
 */
package com.belleria.feature.sidecar.domain

object AssistantWorkChatDirectoryRefreshPolicy {
    /**
     * Null current ids never match the request ids, so such results are dropped.
     */
    fun canApplyResult(
        requestGeneration: Long,
        currentGeneration: Long,
        requestWorkstationId: String,
        currentWorkstationId: String?,
        requestAgentInstanceId: String,
        currentAgentInstanceId: String?,
        isSessionContextLocked: Boolean,
    ): Boolean =
        requestGeneration == currentGeneration &&
            requestWorkstationId == currentWorkstationId &&
            requestAgentInstanceId == currentAgentInstanceId &&
            !isSessionContextLocked

    fun shouldRefreshForAgentSync(isSessionContextLocked: Boolean): Boolean =
        !isSessionContextLocked
}
