/*
 * Delivers a chat reply draft to the reply delegate of the current page scope, looking up both the
 * scope and the delegate again on each call through injectable functions, and returns the outcome
 * as a Result.
 */
package com.belleria.app.interaction.realtime

import com.belleria.app.context.AgentContextSnapshotCenter
import com.belleria.core.ui.orb.OrbChatReplyCoordinator
import com.belleria.core.ui.orb.OrbChatReplyDelegate

/**
 * 统一负责聊天候选回填；按当前页面 scope 查找聊天候选代理，并把终态动作投递给它。
 */
class InteractionRealtimeChatReplyDraftApplier(
    private val currentScopeKey: () -> String? = {
        AgentContextSnapshotCenter.currentHint()?.scopeKey
    },
    private val delegateForScope: (String) -> OrbChatReplyDelegate? = {
        OrbChatReplyCoordinator.current(it)
    },
) {
    fun apply(action: InteractionRealtimeCanonicalAction.ApplyChatReplyDraft): Result<Unit> {
        // Failures from require, error or the delegate come back as a failed Result instead of
        // being thrown.
        return runCatching {
            val currentScopeKey = currentScopeKey()
                ?.trim()
                .orEmpty()
            // A null or blank key, such as "  ", trims to empty and fails before any delegate
            // lookup.
            require(currentScopeKey.isNotEmpty()) { "chat reply draft requires an active page scope" }
            val delegate = delegateForScope(currentScopeKey)
                ?: error("chat reply target is no longer active")
            delegate.applyCandidate(action.text)
        }
    }
}
