/*
 * Holds immutable UI state combining a POI's detail, its bounties, feed items, distance, a loading
 * flag and an error message.
 */
package com.belleria.app.ui.explore

import com.belleria.app.data.model.BountyDetailResponse
import com.belleria.app.data.model.PoiDetail
import com.belleria.app.data.model.PoiFeedItem

/**
 * Defaults give an empty state: null detail, distance and error, empty lists, not loading;
 * data-class copy() derives updated states.
 */
data class PoiDetailUiState(
    val detail: PoiDetail? = null,
    val poiBounties: List<BountyDetailResponse> = emptyList(),
    val feedItems: List<PoiFeedItem> = emptyList(),
    val distanceText: String? = null,
    val distanceMeters: Double? = null,      // raw metres
    val isLoading: Boolean = false,
    val error: String? = null,
)
