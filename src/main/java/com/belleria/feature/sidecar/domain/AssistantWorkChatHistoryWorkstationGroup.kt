/*
 * Groups chat-history agents under one workstation; the workstation is controllable when at least
 * one agent is.
 */
package com.belleria.feature.sidecar.domain

data class AssistantWorkChatHistoryWorkstationGroup(
    val id: String,
    val workstationName: String,
    val isOnline: Boolean,
    val agents: List<AssistantWorkChatHistoryAgentGroup>,
    val taskCount: Int,
) {
    val isControllable: Boolean
        get() = agents.any { it.isControllable }
}
