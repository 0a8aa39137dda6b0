/*
 * Fetches search keywords and passes them to the caller's callback.
 */
package com.belleria.app.ui.signalpublish

private suspend fun SignalDetailViewModel.loadSearchKeywords(
    onLoaded: (List<String>) -> Unit
) {
    onLoaded(getSearchKeywords())
}
