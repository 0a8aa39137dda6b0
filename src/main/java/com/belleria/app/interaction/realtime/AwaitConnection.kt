/*
 * Refreshes the connection authority, then waits for a realtime session connection for the
 * requested conversation; either step failing raises the same error.
 */
package com.belleria.app.interaction.realtime

import com.belleria.core.im.backend.agent.AgentRealtimeSessionConnection

private suspend fun InteractionRealtimeRuntime.awaitConnection(
    requestedConversationId: String?,
): AgentRealtimeSessionConnection {
    check(connectionAuthority.refresh()) { "Agent 未返回可用的 Realtime 连接" }
    // A null conversation id is passed as an empty string, and a null result from await also
    // fails.
    return connectionAuthority.await(requestedConversationId.orEmpty(), 5_000)
        ?: error("Agent 未返回可用的 Realtime 连接")
}
