/*
 * Adapts the view model's mention suggestion refresh into a String-to-Unit function, forwarding
 * each query unchanged.
 */
package com.belleria.app.ui.signalpublish

internal class RefreshMentionSearchSuggestionsFunction(
    private val viewModel: SignalPublishViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.refreshMentionSearchSuggestions(query)
    }
}
