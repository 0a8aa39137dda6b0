/*
 * Holds one agent's history tasks; the group is controllable when at least one of its tasks is.
 */
package com.belleria.feature.sidecar.domain

data class AssistantWorkChatHistoryAgentGroup(
    val id: String,
    val agentName: String,
    val tasks: List<AssistantWorkChatHistoryTaskItem>
) {
    val isControllable: Boolean
        get() = tasks.any { it.isControllable }
}
