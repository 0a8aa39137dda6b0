/*
 * Holds the my-bounties screen state, where the visible list is derived from allBounties by
 * selectedFilter on each read.
 */
package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyDetailResponse

data class MyBountyUiState(
    val allBounties: List<BountyDetailResponse> = emptyList(),
    val selectedFilter: MyBountyFilter = MyBountyFilter.ALL,
    val isLoading: Boolean = false,
    val deletingBountyId: String? = null,
    val error: String? = null
) {
    /**
     * Recomputed on every access, so IN_PROGRESS filters allBounties again each time, while ALL
     * returns allBounties itself.
     */
    val bounties: List<BountyDetailResponse>
        get() = when (selectedFilter) {
            MyBountyFilter.ALL -> allBounties
            MyBountyFilter.IN_PROGRESS -> allBounties.filter { it.isInProgress() }
            MyBountyFilter.COMPLETED -> allBounties.filter { it.isSettled() }
        }
}
