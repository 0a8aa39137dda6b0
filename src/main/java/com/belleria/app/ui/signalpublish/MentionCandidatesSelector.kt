/*
 * Function object that hands a chosen list of mention candidates, unchanged, to the view model's
 * onMentionCandidatesSelected handler.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.MentionCandidateItem

internal class MentionCandidatesSelector(private val viewModel: SignalDetailViewModel) : Function1<List<MentionCandidateItem>, Unit> {

    override fun invoke(candidates: List<MentionCandidateItem>) {
        viewModel.onMentionCandidatesSelected(candidates)
    }
}
