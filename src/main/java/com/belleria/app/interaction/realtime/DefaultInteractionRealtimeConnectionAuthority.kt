/*
 * Satisfies the connection authority by pure delegation. Current, clear and await go to
 * AgentSessionConnectionStore, while refresh goes to IMConnectionManager and returns its Boolean
 * unchanged.
 */
package com.belleria.app.interaction.realtime

import com.belleria.core.im.backend.agent.AgentRealtimeSessionConnection
import com.belleria.core.im.backend.agent.AgentSessionConnectionStore
import com.belleria.core.im.runtime.IMConnectionManager

internal object DefaultInteractionRealtimeConnectionAuthority : InteractionRealtimeConnectionAuthority {
    override fun current(conversationId: String): AgentRealtimeSessionConnection? =
        AgentSessionConnectionStore.current(conversationId)

    override fun clear() {
        AgentSessionConnectionStore.clear()
    }

    override suspend fun refresh(): Boolean = IMConnectionManager.refreshAgentSessionConnections()

    /**
     * Suspends for up to timeoutMs, passing conversationId to the store's differently cased
     * conversationID parameter.
     */
    override suspend fun await(
        conversationId: String,
        timeoutMs: Long,
    ): AgentRealtimeSessionConnection = AgentSessionConnectionStore.await(
        conversationID = conversationId,
        timeoutMs = timeoutMs,
    )
}
