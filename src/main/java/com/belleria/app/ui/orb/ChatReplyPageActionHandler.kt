/*
 * Serves both chat-assist actions: it finds the scope's chat coordinator, picks reply or opener by
 * whether a peer message has arrived, and tags the action with page type and group scope. It then
 * shows loading, requests three candidates, and presents them only if the context is still
 * current.
 */
package com.belleria.app.ui.orb

import com.belleria.core.ui.orb.OrbChatReplyCoordinator

internal object ChatReplyPageActionHandler : OrbPageActionHandler {
    override suspend fun handle(context: OrbActionExecutionContext): OrbActionHandlingResult {
        // Any other action id returns NotHandled, so the action is left for another handler.
        if (context.action.id != "chat_reply_assist" &&
            context.action.id != "chat_opener_assist"
        ) return OrbActionHandlingResult.NotHandled

        val delegate = OrbChatReplyCoordinator.current(context.scopeKey)
            ?: return OrbActionHandlingResult.Handled(
                Result.failure(IllegalStateException(OrbBubblePresenter.failureMessage(context.action.id))),
            )

        // The requested id is overridden: a chat_reply_assist request with no incoming peer
        // message becomes chat_opener_assist.
        val resolvedActionId = resolveChatAssistActionId(delegate.hasIncomingPeerMessage)
        // For example, scene "circle_group" gives pageType group_chat and scope CIRCLE, and
        // unknown scenes give group_chat and USER.
        val resolvedAction = context.action.copy(
            id = resolvedActionId,
            metadata = context.action.metadata + mapOf(
                "pageType" to if (delegate.speechScene == "private_chat") "private_chat" else "group_chat",
                "managedGroupScope" to when (delegate.speechScene) {
                    "activity_group" -> "ACTIVITY"
                    "circle_group" -> "CIRCLE"
                    else -> "USER"
                },
            ),
        )
        OrbBubblePresenter.showLoading(resolvedAction, context.startRouteKey)
        val result = delegate.generateCandidates(
            requirement = if (resolvedActionId == "chat_opener_assist") {
                "生成自然、轻松的聊天开场白"
            } else {
                ""
            },
            3,
        )
        // If the context stopped being current during generation, the result is dropped and
        // success is reported.
        return if (!context.isStillCurrent) {
            OrbActionHandlingResult.Handled(Result.success(Unit))
        } else {
            // Presents with the resolved action, so the bubble sees the replaced id and the added
            // metadata.
            OrbActionHandlingResult.Handled(
                context.copy(action = resolvedAction).presentCandidateResult(result),
            )
        }
    }
}

/** With an incoming peer message there is something to reply to; otherwise an opener is drafted. */
internal fun resolveChatAssistActionId(hasIncomingPeerMessage: Boolean): String =
    if (hasIncomingPeerMessage) "chat_reply_assist" else "chat_opener_assist"
