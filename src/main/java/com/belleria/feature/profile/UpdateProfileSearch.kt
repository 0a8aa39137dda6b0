/*
 * Runs a debounced search for one profile tab, resetting that tab's paging to the first page or
 * offset 0. Results are published only if the same tab and keyword are still active when the
 * request returns, so late responses from older searches are dropped. The loading flag is cleared
 * in the same matching way, so an older search cannot hide a newer search's loading state.
 */
package com.belleria.feature.profile

import kotlinx.coroutines.delay

internal suspend fun UserProfileViewModel.updateProfileSearch(tab: UserProfileSearchTab, normalized: String) {
    // Debounce input before searching.
    delay(300)
    try {
        when (tab) {
            UserProfileSearchTab.SIGNALS -> {
                signalSearchCurrentPage = 1
                val items = repository.getSenseNetMemberSignals(
                    memberId = signalsMemberId,
                    page = 1,
                    size = signalsPageSize,
                    status = if (_isSelf.value) null else "ACTIVE",
                    keyword = normalized,
                )
                if (activeSearchTab != tab || activeSearchKeyword != normalized) return
                // A null result leaves the earlier results and hasMore unchanged.
                if (items != null) {
                    _signalSearchResults.value = items.forProfileMomentsFeed(
                        isSelf = _isSelf.value,
                        includeRejected = includeRejectedInMoments,
                    )
                    _searchHasMore.value = items.size >= signalsPageSize
                }
            }

            UserProfileSearchTab.ACTIVITIES -> {
                activitySearchNextOffset = 0L
                val page = repository.getSenseNetMemberJoinedActivities(
                    memberId = signalsMemberId,
                    offset = 0L,
                    limit = activitySearchPageSize,
                    keyword = normalized,
                )
                if (activeSearchTab != tab || activeSearchKeyword != normalized) return
                _activitySearchResults.value = page.items
                // The stored offset is where the next page request starts.
                activitySearchNextOffset = page.nextOffset
                _searchHasMore.value = page.hasMore
            }
        }
    } finally {
        // This also runs on exceptions and cancellation.
        if (activeSearchTab == tab && activeSearchKeyword == normalized) {
            _searchLoading.value = false
        }
    }
}
