/*
 * Closed set of agent states: Online carries an IM user ID, Error a message.
 */
package com.belleria.core.im.runtime

sealed class AgentStatus {
    data object Idle : AgentStatus()
    data object Waking : AgentStatus()
    data class Online(val agentImUserID: String) : AgentStatus()
    data class Error(val message: String) : AgentStatus()
}
