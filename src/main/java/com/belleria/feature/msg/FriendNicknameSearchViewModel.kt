/*
 * Holds the state of a search for members by nickname. updateKeyword records the typed text and
 * discards the results once the trimmed text differs from the last searched keyword. search runs
 * the searcher in viewModelScope and writes loading, results or an error into one StateFlow. Both
 * methods share the last searched keyword and the current job, so typing a new keyword cancels an
 * older search. A top-level function maps a contact relation type to a display label.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.MemberNicknameSearchResult
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType as ContactRelationType
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The default searcher calls ImMessageGateway, and Factory relies on this default.
 */
class FriendNicknameSearchViewModel(
    private val searcher: suspend (String) -> Result<List<MemberNicknameSearchResult>> = { keyword ->
        ImMessageGateway.searchMembersByNickname(keyword)
    },
) : ViewModel() {

    private val _uiState = MutableStateFlow(FriendNicknameSearchUiState())
    val uiState: StateFlow<FriendNicknameSearchUiState> = _uiState.asStateFlow()

    // Trimmed keyword of the latest launched search, or empty when there is none.
    private var lastSearchedKeyword: String = ""

    private var searchJob: Job? = null

    fun updateKeyword(value: String) {
        val normalizedKeyword = value.trim()
        // Stores the raw text in keyword but compares its trimmed form, so typing "ann " after
        // searching "ann" keeps the results.
        _uiState.update { state ->
            if (normalizedKeyword.isBlank()) {
                state.copy(
                    keyword = value,
                    items = emptyList(),
                    isLoading = false,
                    hasSearched = false,
                    error = null,
                )
            } else if (normalizedKeyword != lastSearchedKeyword) {
                state.copy(keyword = value, items = emptyList(), isLoading = false, hasSearched = false)
            } else {
                state.copy(keyword = value)
            }
        }
        // Cancels an in-flight search whose keyword no longer matches the text.
        if (normalizedKeyword != lastSearchedKeyword) {
            searchJob?.cancel()
        }
        if (normalizedKeyword.isBlank()) {
            lastSearchedKeyword = ""
        }
    }

    fun search() {
        val keyword = _uiState.value.keyword.trim()
        if (keyword.isBlank()) {
            lastSearchedKeyword = ""
            _uiState.update {
                it.copy(
                    items = emptyList(),
                    isLoading = false,
                    hasSearched = false,
                    error = null,
                )
            }
            return
        }
        // Skip repeating a search that already produced results for the same keyword.
        if (keyword == lastSearchedKeyword && _uiState.value.items.isNotEmpty()) return

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Recorded before the request, so updateKeyword treats this keyword as current while
            // it loads.
            lastSearchedKeyword = keyword
            _uiState.update { it.copy(isLoading = true, error = null) }
            // ensureActive throws if the job was cancelled during the call, so a stale result
            // never overwrites newer state.
            searcher(keyword)
                .also { ensureActive() }
                .onSuccess { items ->
                    _uiState.update {
                        it.copy(
                            items = items,
                            isLoading = false,
                            hasSearched = true,
                            error = null,
                        )
                    }
                }
                .onFailure { throwable ->
                    _uiState.update {
                        // A null message falls back to a fixed text.
                        it.copy(
                            items = emptyList(),
                            isLoading = false,
                            hasSearched = true,
                            error = throwable.message ?: "搜索失败",
                        )
                    }
                }
        }
    }

    // Clears only the error, and items and hasSearched stay as they were.
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FriendNicknameSearchViewModel() as T
    }
}

/**
 * Values not listed fall to the else branch and get a generic label.
 */
fun friendNicknameSearchRelationLabel(relationType: ContactRelationType): String =
    when (relationType) {
        ContactRelationType.MUTUAL -> "互相关注"
        ContactRelationType.FOLLOWING -> "已关注"
        ContactRelationType.FOLLOWER -> "关注你"
        ContactRelationType.BLOCKED -> "已拉黑"
        else -> "查看"
    }
