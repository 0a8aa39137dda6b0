/*
 * Wraps the view model's topic suggestion refresh as a function that takes the query string.
 */
package com.belleria.app.ui.signalpublish

internal class RefreshTopicSearchSuggestionsFunction(
    private val viewModel: SignalPublishViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.refreshTopicSearchSuggestions(query)
    }
}
