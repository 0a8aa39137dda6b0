/*
 * Chooses what an empty tab shows: a loading indicator during a loading visitor search, otherwise
 * an empty-state message unless more signals are loading.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class UserProfileScreenEmptyTabContent(
    private val isVisitorSearchActive: Boolean,
    private val searchLoadingDelegate: State<Boolean>,
    private val loadingMoreSignalsDelegate: State<Boolean>
) : @Composable () -> Unit {
        @Composable
        override fun invoke() {
            // The search check comes first, so it wins even while more signals load. With no
            // search and loading-more true, neither branch matches and nothing is drawn.
            when {
                isVisitorSearchActive && searchLoadingDelegate.value -> {
                    UserProfileTabLoadingState()
                }

                !loadingMoreSignalsDelegate.value -> {
                    UserProfileTabEmptyState(
                        message = if (isVisitorSearchActive) "未找到相关动态" else "暂无动态"
                    )
                }
            }
        }
}
