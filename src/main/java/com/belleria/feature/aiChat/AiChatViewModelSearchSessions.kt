/*
 * Searches chat sessions by keyword and writes the loading flag, results or an error into the
 * shared _uiState. A blank keyword returns an empty list without calling the repository. Otherwise
 * the flag is set and the repository is queried with pageSize. The flag is cleared on both success
 * and failure.
 */
package com.belleria.feature.aiChat

import kotlinx.coroutines.flow.update

/** [AiChatViewModel.searchSessions] 的实现；由 ViewModel 委托调用。 */
internal suspend fun AiChatViewModel.searchSessionsAndPublish(keyword: String) {
    val normalized = keyword.trim()
    if (normalized.isBlank()) {
        _uiState.update {
            it.copy(
                isSearchingSessions = false,
                searchedSessions = emptyList(),
            )
        }
        return
    }
    _uiState.update {
        it.copy(
            isSearchingSessions = true,
            error = null,
        )
    }
    runCatching {
        aiChatRepository.searchSessions(normalized, pageSize)
    }
        .onSuccess { results ->
            _uiState.update {
                it.copy(
                    isSearchingSessions = false,
                    searchedSessions = results,
                )
            }
        }
        .onFailure { throwable ->
            _uiState.update {
                // On failure, the earlier searchedSessions stay in place and only the error is
                // set.
                it.copy(
                    isSearchingSessions = false,
                    error = throwable.message,
                )
            }
        }
}
