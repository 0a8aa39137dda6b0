/*
 * Adapts the signal detail view model to the orb comment delegate. Candidate generation is passed
 * straight through, and applying a candidate hands the text to the view model and bumps the shared
 * composer open counter.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableIntState
import com.belleria.app.ui.orb.OrbContentCommentDelegate

internal class SignalDetailCommentDelegate(
    private val viewModel: SignalDetailViewModel,
    private val commentComposerOpenNonce: MutableIntState,
) : OrbContentCommentDelegate {
    override suspend fun generateCandidates(requirement: String, candidateCount: Int): Result<List<String>> {
        return viewModel.generateAgentCommentDraftCandidates(
            requirement = requirement,
            candidateCount = candidateCount,
        )
    }

    override fun applyCandidate(text: String) {
        viewModel.applyAgentCommentDraftCandidate(text)
        // 每次应用 Agent 写文候选都强制弹出输入弹窗，保证用户能立即看到并手动发送。
        commentComposerOpenNonce.intValue += 1
    }
}
