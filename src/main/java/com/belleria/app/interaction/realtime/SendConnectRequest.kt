/*
 * Builds a connect request from an agent session connection, the endpoint and the conversation id,
 * then asks the realtime client to connect with it.
 */
package com.belleria.app.interaction.realtime

import com.belleria.core.im.backend.agent.AgentRealtimeSessionConnection

private suspend fun InteractionRealtimeRuntime.sendConnectRequest(
    connection: AgentRealtimeSessionConnection,
    requestedConversationId: String?,
    endpoint: String,
) {
    client.connect(
        connection.toConnectRequest(
            requestedConversationId = requestedConversationId.orEmpty(),
            endpoint = endpoint,
        ),
    )
}
