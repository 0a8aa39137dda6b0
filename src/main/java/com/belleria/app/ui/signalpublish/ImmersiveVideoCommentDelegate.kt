/*
 * Bridges the orb comment-candidate contract to the immersive video feed, with both generating and
 * applying candidates forwarded to the view model.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import com.belleria.app.ui.orb.OrbContentCommentDelegate

private class ImmersiveVideoCommentDelegate(
    private val viewModel: ImmersiveVideoFeedViewModel,
    private val showCommentComposer: MutableState<Boolean>,
) : OrbContentCommentDelegate {
    override suspend fun generateCandidates(requirement: String, candidateCount: Int): Result<List<String>> {
        return viewModel.generateAgentCommentDraftCandidates(
            requirement,
            candidateCount,
        )
    }

    override fun applyCandidate(text: String) {
        viewModel.applyAgentCommentDraftCandidate(text)
        // Runs after the view model takes the chosen draft, so the comment composer is opened only
        // once the candidate is applied.
        showCommentComposer.value = true
    }
}
