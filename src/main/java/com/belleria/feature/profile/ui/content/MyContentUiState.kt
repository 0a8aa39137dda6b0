/*
 * Immutable screen state for the user's own content, with a default for every field. Published,
 * pending and rejected signals each keep their own paged list, alongside drafts, status counts,
 * the selected tab and tab-visibility flags.
 */
package com.belleria.feature.profile.ui.content

import com.belleria.core.network.api.SenseNetSignalDto

data class MyContentUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val memberId: String? = null,
    val likeBurstNonceBySignalId: Map<String, Int> = emptyMap(),
    val statusCounts: Map<String, Int> = emptyMap(),
    val selectedTab: MyContentTabKind = MyContentTabKind.Published,
    val showPendingTab: Boolean = false,
    val showRejectedTab: Boolean = false,
    val drafts: List<MyContentDraftRow> = emptyList(),
    val published: MySignalsListState = MySignalsListState(),
    val pending: MySignalsListState = MySignalsListState(),
    val rejected: MySignalsListState = MySignalsListState(),
) {
    /**
     * These getters read through to each list state's items, so they always match the list states
     * held in the same copy.
     */
    val publishedItems: List<SenseNetSignalDto> get() = published.items
    val pendingItems: List<SenseNetSignalDto> get() = pending.items
    val rejectedItems: List<SenseNetSignalDto> get() = rejected.items
}
