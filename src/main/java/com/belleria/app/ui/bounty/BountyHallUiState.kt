/*
 * Immutable snapshot of the bounty hall screen, replaced through copy on every change.
 */
package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyDetailResponse

data class BountyHallUiState(
    val bounties: List<BountyDetailResponse> = emptyList(),
    val distanceByBountyId: Map<Long, Double> = emptyMap(),
    val isLoading: Boolean = false,
    val error: String? = null,
)
