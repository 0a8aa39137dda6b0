/*
 * Links the Orb comment feature to this screen's view model. Candidate generation is passed
 * straight through, and applying a candidate hands it to the view model, then opens the composer.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import com.belleria.app.ui.orb.OrbContentCommentDelegate

/**
 * Orb 评论候选：由 [viewModel] 生成候选文案，应用候选后直接打开评论编辑框。
 */
private class SignalVideoOrbCommentDelegate(
    private val viewModel: SignalDetailViewModel,
    private val showCommentComposer: MutableState<Boolean>,
) : OrbContentCommentDelegate {
    override suspend fun generateCandidates(requirement: String, candidateCount: Int): Result<List<String>> =
        viewModel.generateAgentCommentDraftCandidates(requirement, candidateCount)

    override fun applyCandidate(text: String) {
        viewModel.applyAgentCommentDraftCandidate(text)
        // This is set after the candidate is applied, so the composer opens with the text already
        // in place.
        showCommentComposer.value = true
    }
}
