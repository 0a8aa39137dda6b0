/*
 * Scroll ticks are turned into load-more requests for tabs 0 to 3. The shared Ref holds the key of
 * the last tick that sent a request. Repeated bottom ticks are therefore ignored until the tab,
 * search state or item count changes, or the list leaves the end. A null view model makes its call
 * a no-op, but the key is still recorded.
 */
package com.belleria.feature.profile.ui

import com.belleria.feature.profile.UserProfileViewModel
import com.belleria.feature.profile.ui.engagement.MyEngagementSignalsViewModel
import com.belleria.feature.profile.ui.mycomments.MyCommentsViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/** 滚动到底部时按当前标签页触发加载更多；同一标签、搜索状态与条目数只尝试一次。 */
private class LoadMoreTickCollector(

    private val lastAttemptKey: Ref.ObjectRef<String?>,

    private val viewModel: UserProfileViewModel?,

    private val favoritesViewModel: MyEngagementSignalsViewModel?,

    private val commentsViewModel: MyCommentsViewModel?
) : FlowCollector<ProfileHomeScrollLoadMoreTick> {

    override suspend fun emit(value: ProfileHomeScrollLoadMoreTick) {
        val tick = value
        // Clearing the key when the list leaves the end lets a return to the same count retry.
        if (!tick.atEnd) {
            lastAttemptKey.element = null
            return
        }
        // For example, tab 2, not searching, with 40 items gives "2:false:40". After more items
        // load, a count of 60 makes a new key and allows another request.
        val attemptKey = "${tick.tab}:${tick.searching}:${tick.itemCount}"
        if (attemptKey == lastAttemptKey.element) return
        when (tick.tab) {
            0 -> {
                if (tick.searching) {
                    // The key is saved only when a request is sent, so a tick blocked by loading
                    // can retry with the same key.
                    if (tick.searchHasMore && !tick.searchLoading) {
                        viewModel?.loadMoreProfileSearch()
                        lastAttemptKey.element = attemptKey
                    }
                } else if (tick.signalsHasMore && !tick.loadingMoreSignals) {
                    viewModel?.loadMoreSignals()
                    lastAttemptKey.element = attemptKey
                }
            }
            // Tab 1 only pages search results and never requests without an active search.
            1 -> {
                if (tick.searching && tick.searchHasMore && !tick.searchLoading) {
                    viewModel?.loadMoreProfileSearch()
                    lastAttemptKey.element = attemptKey
                }
            }
            2 -> {
                if (tick.favoritesHasMore && !tick.favoritesLoadingMore) {
                    favoritesViewModel?.loadMore()
                    lastAttemptKey.element = attemptKey
                }
            }
            3 -> {
                if (tick.commentsHasMore && !tick.commentsLoadingMore) {
                    commentsViewModel?.loadMore()
                    lastAttemptKey.element = attemptKey
                }
            }
        }
    }

}
