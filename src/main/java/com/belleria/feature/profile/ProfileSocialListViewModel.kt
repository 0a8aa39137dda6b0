/*
 * Drives a two-tab social list for one member, with the following list on tab 0 and the followers
 * list on tab 1, plus the member's profile statistics. Each tab has a TabCursor that holds its
 * paging position, while the state flow holds each tab's items, loading flags and error.
 * Construction loads the statistics and the first page of the starting tab. Switching tabs or
 * refreshing swaps in a fresh cursor and reloads from page one. loadMore appends the next page and
 * drops any result whose cursor was replaced in the meantime.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.ContactProfileListKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileSocialListViewModel(
    private val repository: ProfileRepository,
    private val ownerMemberId: Long,
    initialKind: ContactProfileListKind,
) : ViewModel() {
    /**
     * MUTUAL maps to 0, so a mutual request opens on the following tab.
     */
    private val initialIndex = initialKind.toProfileSocialTabIndex()
    /**
     * Cursors are replaced rather than reset in place, so a pending loadMore can spot by identity
     * that its cursor is stale.
     */
    private val cursors = Array(2) { TabCursor() }
    private val _uiState = MutableStateFlow(
        ProfileSocialTabsUiState(
            selectedTabIndex = initialIndex,
            tabs = List(2) { index -> SocialTabListState(loading = index == initialIndex) },
        ),
    )
    val uiState: StateFlow<ProfileSocialTabsUiState> = _uiState.asStateFlow()

    init {
        loadStatistics()
        loadPage(initialIndex, refresh = true)
    }

    fun selectTab(index: Int) {
        // Only two tabs exist, so other indices are ignored.
        if (index !in 0..1) return
        // Reselecting the current tab does nothing and does not reload it.
        if (index == _uiState.value.selectedTabIndex) return
        _uiState.update { it.copy(selectedTabIndex = index) }
        // Each switch discards that tab's earlier items, so every visit starts again from page
        // one.
        cursors[index] = TabCursor()
        _uiState.update { it.updateTab(index) { SocialTabListState(loading = true, error = null) } }
        loadPage(index, refresh = true)
    }

    fun refresh() {
        val selectedIndex = _uiState.value.selectedTabIndex
        cursors[selectedIndex] = TabCursor()
        _uiState.update {
            it.updateTab(selectedIndex) { SocialTabListState(loading = true, error = null) }
        }
        // Statistics are reloaded with the list so the counts match after a follow or unfollow.
        loadStatistics()
        loadPage(selectedIndex, refresh = true)
    }

    fun followMember(memberId: Long) {
        viewModelScope.launch {
            repository.followMember(memberId.toString()).onSuccess {
                // This reloads whichever tab is selected when the call finishes, and a failed
                // follow changes nothing.
                refresh()
            }
        }
    }

    fun unfollowMember(memberId: Long) {
        viewModelScope.launch {
            repository.unfollowMember(memberId.toString()).onSuccess {
                refresh()
            }
        }
    }

    fun loadMore() {
        val selectedIndex = _uiState.value.selectedTabIndex
        val tabState = _uiState.value.tabs[selectedIndex]
        val cursor = cursors[selectedIndex]
        // This blocks overlapping page requests, paging past an error and paging past the end.
        if (cursor.endReached || tabState.loading || tabState.loadingMore || tabState.error != null) return
        // With no cursor from an earlier page there is nothing to ask for, even if the end flag is
        // unset.
        val nextCursor = cursor.nextCursor ?: return
        viewModelScope.launch {
            _uiState.update {
                it.updateTab(selectedIndex) { state -> state.copy(loadingMore = true) }
            }
            repository.loadContactProfileListPage(
                ownerMemberId = ownerMemberId,
                kind = tabKind(selectedIndex),
                cursor = nextCursor,
                limit = PAGE_SIZE,
            ).onSuccess { page ->
                if (cursors[selectedIndex] !== cursor) return@onSuccess
                // Reaching here means no refresh or tab switch replaced the cursor while the
                // request ran.
                cursor.nextCursor = page.nextCursor
                // For example, hasMore = true with nextCursor = "" still counts as the end.
                cursor.endReached = !page.hasMore || page.nextCursor.isNullOrBlank()
                _uiState.update {
                    it.updateTab(selectedIndex) { existing ->
                        val merged = existing.items + page.items
                        // More pages exist only when the backend says so and hands out a usable cursor.
                        val hasMore = page.hasMore && !page.nextCursor.isNullOrBlank()
                        existing.copy(
                            items = merged,
                            loadingMore = false,
                            hasMore = hasMore,
                        )
                    }
                }
            }.onFailure {
                // A failed page clears only loadingMore and sets no error, so a later loadMore can
                // retry.
                if (cursors[selectedIndex] !== cursor) return@onFailure
                _uiState.update {
                    it.updateTab(selectedIndex) { state -> state.copy(loadingMore = false) }
                }
            }
        }
    }

    private fun loadStatistics() {
        viewModelScope.launch {
            repository.loadContactProfileStatistics(ownerMemberId).onSuccess { statistics ->
                _uiState.update { it.copy(statistics = statistics) }
            }.onFailure {
                // Failure clears old statistics instead of keeping them.
                _uiState.update { it.copy(statistics = null) }
            }
        }
    }

    /**
     * The cursor is captured when the call is made, and the result is applied without checking
     * whether a newer load started since.
     */
    private fun loadPage(tabIndex: Int, refresh: Boolean) {
        val cursor = cursors[tabIndex]
        if (refresh) {
            cursor.nextCursor = null
            cursor.endReached = false
        }
        viewModelScope.launch {
            repository.loadContactProfileListPage(
                ownerMemberId = ownerMemberId,
                kind = tabKind(tabIndex),
                cursor = if (refresh) null else cursor.nextCursor,
                limit = PAGE_SIZE,
            ).onSuccess { page ->
                cursor.nextCursor = page.nextCursor
                // Same end rule as in loadMore, so both paths agree on hasMore.
                cursor.endReached = !page.hasMore || page.nextCursor.isNullOrBlank()
                _uiState.update {
                    it.updateTab(tabIndex) { existing ->
                        val merged = if (refresh) page.items else existing.items + page.items
                        existing.copy(
                            items = merged,
                            loading = false,
                            loadingMore = false,
                            error = null,
                            hasMore = page.hasMore && !page.nextCursor.isNullOrBlank(),
                        )
                    }
                }
            }.onFailure { error ->
                _uiState.update {
                    // A null or blank error message falls back to a fixed text.
                    it.updateTab(tabIndex) { existing ->
                        existing.copy(
                            loading = false,
                            loadingMore = false,
                            error = error.message?.ifBlank { null } ?: "加载失败",
                        )
                    }
                }
            }
        }
    }

    // Tab 0 lists followed members, every other tab lists followers.
    private fun tabKind(index: Int): ContactProfileListKind =
        if (index == 0) {
            ContactProfileListKind.FOLLOWING
        } else {
            ContactProfileListKind.FOLLOWERS
        }

    /**
     * Mutable paging position for one tab, kept apart from the UI state.
     */
    private data class TabCursor(
        var nextCursor: String? = null,
        var endReached: Boolean = false,
    )

    companion object {
        /**
         * Items requested per page.
         */
        private const val PAGE_SIZE = 30
    }
}

/**
 * Maps a list kind to its tab; MUTUAL has no tab of its own.
 */
internal fun ContactProfileListKind.toProfileSocialTabIndex(): Int = when (this) {
    ContactProfileListKind.FOLLOWING -> 0
    ContactProfileListKind.FOLLOWERS -> 1
    ContactProfileListKind.MUTUAL -> 0
}
