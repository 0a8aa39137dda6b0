/*
 * Applies a realtime comment-draft action by finding the active page scope and passing the draft
 * text to that scope's comment delegate. Any failure is caught and returned as a failed Result
 * instead of being thrown.
 */
package com.belleria.app.interaction.realtime

import com.belleria.app.context.AgentContextSnapshotCenter
import com.belleria.app.ui.orb.OrbContentCommentCoordinator
import com.belleria.app.ui.orb.OrbContentCommentDelegate

internal class InteractionRealtimeCommentDraftApplier(
    private val currentScopeKey: () -> String? = {
        AgentContextSnapshotCenter.currentHint()?.scopeKey
    },
    private val delegateForScope: (String) -> OrbContentCommentDelegate? =
        OrbContentCommentCoordinator::current,
) {
    fun apply(
        action: InteractionRealtimeCanonicalAction.ApplyCommentDraft,
    ): Result<Unit> = runCatching {
        // A null or whitespace-only scope key becomes empty here, so the check below rejects it.
        val scopeKey = currentScopeKey()?.trim().orEmpty()
        require(scopeKey.isNotEmpty()) { "comment draft requires an active page scope" }
        val delegate = delegateForScope(scopeKey)
            ?: error("comment draft target is no longer active")
        delegate.applyCandidate(action.text)
    }
}
