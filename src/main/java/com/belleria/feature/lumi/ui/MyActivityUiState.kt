/*
 * Holds one immutable snapshot of the my-activities screen: loading and error status, total
 * counts, and, for each tab, its items, paging offset and paging flags.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

/**
 * The defaults describe the screen before the first load: loading, with empty lists and zero
 * offsets.
 */
data class MyActivityUiState(
    val isLoading: Boolean = true,
    val createdTotalCount: Int = 0,
    val joinedTotalCount: Int = 0,
    val createdActivities: List<GoPlayActivityItemDto> = emptyList(),
    val joinedActivities: List<GoPlayActivityItemDto> = emptyList(),
    val createdHasMore: Boolean = false,
    val joinedHasMore: Boolean = false,
    val createdNextOffset: Long = 0L,
    val joinedNextOffset: Long = 0L,
    val createdLoadingMore: Boolean = false,
    val joinedLoadingMore: Boolean = false,
    val actionInProgressActivityId: String? = null,
    val errorMessage: String? = null,
)
