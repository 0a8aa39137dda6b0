/*
 * Collects pairs of connection and agent status and, once the connection is up and a default agent
 * peer is set, points the UI state at the default agent conversation. Only the connection half of
 * each pair is read. The update is skipped outside Default agent mode or when the conversation ID
 * already matches.
 */
package com.belleria.feature.aiChat

import android.util.Log
import com.belleria.core.im.runtime.AgentStatus
import com.belleria.core.im.runtime.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ObserveDefaultConversationIdentityCollector(
    private val viewModel: AiChatViewModel,
) : FlowCollector<Pair<ConnectionStatus, AgentStatus>> {
    override suspend fun emit(value: Pair<ConnectionStatus, AgentStatus>) {
        val (connectionStatus) = value
        val connected = connectionStatus as? ConnectionStatus.Connected ?: return
        val agentPeer = viewModel.defaultAgentPeerID ?: return
        // The ID is built from the connected OpenIM user ID and the agent peer.
        val defaultConversationId = buildConversationID(connected.openimUserID, agentPeer)
        viewModel._uiState.update { current ->
            if (current.activeAgentMode != AiChatAgentMode.Default) {
                return@update current
            }
            if (current.conversationID == defaultConversationId) {
                current
            } else {
                Log.i("AiChatViewModel", "default conversation identity ready conversationID=$defaultConversationId peer=$agentPeer")
                current.copy(
                    conversationID = defaultConversationId,
                    activePeerOpenimUserID = agentPeer,
                )
            }
        }
    }
}
