/*
 * Bundles the bounty detail view's loaded data, loading and error flags, accept eligibility and
 * location needs into one immutable snapshot.
 */
package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyDetailResponse

data class BountyDetailTakeUiState(
    val bounty: BountyDetailResponse? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val canAccept: Boolean = false,
    val distanceMeters: Double? = null,
    val needsLocationPermission: Boolean = false,
)
