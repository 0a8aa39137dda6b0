/*
 * Fetches up to ten topic suggestions and stores them in the UI state, or stores an empty list on
 * failure.
 */
package com.belleria.app.ui.signalpublish

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/** Loads topic suggestions for [query], debouncing non-empty queries before the search request. */
internal suspend fun SignalPublishViewModel.searchTopicSuggestions(query: String) {
    if (query.isNotEmpty()) delay(220)
    val items =
        runCatching {
            // An empty query is sent as null rather than as an empty string.
            signalDetailApi.searchSignalTopics(q = query.takeIf { it.isNotEmpty() }, limit = 10).items
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            // Cancellation was rethrown above, so only real failures are logged here.
            Log.w("SignalPublishVM", "searchSignalTopics failed q=${if (query.isEmpty()) "(empty)" else "\"$query\""}", error)
            emptyList()
        }
    _uiState.value = _uiState.value.copy(topicSearchSuggestions = items)
}
