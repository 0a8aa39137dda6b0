/*
 * Function object that passes a list of picked mention candidates, unchanged, to the view model's
 * onMentionCandidatesSelected as items.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.MentionCandidateItem

private class OnMentionCandidatesSelectedReference(
    private val viewModel: ImmersiveVideoFeedViewModel,
) : (List<MentionCandidateItem>) -> Unit {
    override fun invoke(candidates: List<MentionCandidateItem>) {
        viewModel.onMentionCandidatesSelected(items = candidates)
    }
}
