/*
 * Holds one immutable snapshot of the square feed screen: messages, loading and paging flags,
 * distances keyed by message id, and the current location.
 */
package com.belleria.app.ui.explore

import com.belleria.app.data.model.SquareMessage

/**
 * The defaults describe a fresh feed with no items, hasMore true, offset 0 and page 1.
 */
data class SquareFeedUiState(
    val isLoading: Boolean = false,
    val items: List<SquareMessage> = emptyList(),
    val distanceByMessageId: Map<String, Double> = emptyMap(),
    val errorMessage: String? = null,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val nextOffset: Long = 0L,
    val currentPage: Int = 1,
    val currentLocationName: String = "定位中...",
    val currentCityTabName: String? = null,
    val currentLat: Double? = null,
    val currentLon: Double? = null,
    val showLocationPermissionDialog: Boolean = false
)
