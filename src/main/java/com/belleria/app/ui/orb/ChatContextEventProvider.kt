/*
 * Answers the agent context center's questions for one open chat. Each call reads the latest UI
 * state through the shared State holder, so hints and snapshots follow the screen without
 * re-creating the provider. Both methods apply the same guards: they return null while loading or
 * when the target or conversation id is blank. The state's conversation id is preferred, and the
 * id captured at construction fills in when the state has none.
 */
package com.belleria.app.ui.orb

import androidx.compose.runtime.State
import com.belleria.app.context.AgentContextHint
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotProvider
import com.belleria.app.context.AgentContextSnapshotRequest
import com.belleria.feature.msg.ChatRoomUiState
import org.json.JSONObject

internal class ChatContextEventProvider(
    private val latestUiState: State<ChatRoomUiState>,
    private val conversationObjectId: String
) : AgentContextSnapshotProvider {
    override fun currentHint(): AgentContextHint? {
        val state = latestUiState.value
        if (state.isLoading) return null
        val targetId = state.chatContextTargetId()
        val openConversationId = state.conversationId.trim()
            .ifBlank { conversationObjectId }
        // Without both ids, neither the scope key nor the focus object could be named, so no hint
        // is given.
        if (targetId.isBlank() || openConversationId.isBlank()) return null

        // The hint advertises only the reply compose action, and its summary and version come from
        // the shared extension functions.
        return AgentContextHint(
            pageType = state.chatContextPageType(),
            route = state.chatContextRoute(),
            scopeKey = OrbPageScopeKeys.chat(targetId),
            primaryObjectType = "conversation",
            primaryObjectId = openConversationId,
            pageVersion = state.chatContextPageVersion(),
            summary = state.chatContextSummary(),
            supportedActions = listOf("chat.reply.compose")
        )
    }

    /**
     * Builds the full snapshot from state read at call time. The guards repeat those in
     * currentHint because state may have changed between the two calls.
     */
    override suspend fun captureSnapshot(
        request: AgentContextSnapshotRequest
    ): AgentContextSnapshot? {
        val state = latestUiState.value
        if (state.isLoading) return null
        val targetId = state.chatContextTargetId()
        val openConversationId = state.conversationId.trim()
            .ifBlank { conversationObjectId }
        if (targetId.isBlank() || openConversationId.isBlank()) return null

        // The page title falls back to the default label, but the payload's conversationTitle
        // keeps the raw title, which may be blank. Focus is always reported with visibleRatio 1.0.
        return AgentContextSnapshot(
            binding = request.toContextBindingJson(),
            page = JSONObject()
                .put("pageType", state.chatContextPageType())
                .put("route", state.chatContextRoute())
                .put("title", state.title.ifBlank { "当前会话" }),
            focus = JSONObject()
                .put("objectType", "conversation")
                .put("objectId", openConversationId)
                .put("visibleRatio", 1.0),
            payload = JSONObject()
                .put("source", "android_chat")
                .put(
                    "chat",
                    JSONObject()
                        .put("conversationId", openConversationId)
                        .put("chatType", if (state.isGroup) "group" else "single")
                        .put("targetId", targetId)
                        .put("conversationTitle", state.title)
                        .put("hasIncomingMessage", hasIncomingPeerMessage(state.messages))
                )
        )
    }
}
