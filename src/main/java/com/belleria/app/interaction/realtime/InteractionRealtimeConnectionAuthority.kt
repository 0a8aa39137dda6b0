/*
 * Contract for getting a conversation's realtime session connection, either by suspending for up
 * to a timeout or by reading it at once, plus refresh and clear operations.
 */
package com.belleria.app.interaction.realtime

import com.belleria.core.im.backend.agent.AgentRealtimeSessionConnection

interface InteractionRealtimeConnectionAuthority {
    suspend fun await(
        conversationId: String,
        timeoutMs: Long,
    ): AgentRealtimeSessionConnection?

    fun current(
        conversationId: String,
    ): AgentRealtimeSessionConnection?

    suspend fun refresh(): Boolean

    fun clear()
}
