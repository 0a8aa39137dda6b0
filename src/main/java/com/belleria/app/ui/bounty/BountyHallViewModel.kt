/*
 * Loads the bounty list for the signed-in user, measures each bounty's distance from the device,
 * and publishes both through a single StateFlow. Loading starts once on construction and can be
 * repeated through loadBounties. canAcceptInHall takes a distance separately, so callers can pass
 * the entry from distanceByBountyId.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.remote.BountyApi
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.store.SessionStore
import com.belleria.app.data.model.BountyDetailResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BountyHallViewModel(
    private val bountyApi: BountyApi,
    private val sessionStore: SessionStore,
) : ViewModel() {
    private val _uiState = MutableStateFlow(BountyHallUiState())
    val uiState: StateFlow<BountyHallUiState> = _uiState.asStateFlow()

    init {
        loadBounties()
    }

    fun loadBounties() {
        viewModelScope.launch {
            // Error and old distances are cleared before the fetch, but the previous list stays
            // visible while loading.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null, distanceByBountyId = emptyMap())
            try {
                // With no session the user id is null and is passed to listBounties as null.
                val currentUserId = sessionStore.currentSession()?.userId
                val bounties = bountyApi.listBounties(currentUserId).data
                // LinkedHashMap keeps entries in the order the bounties arrived.
                val distanceById = LinkedHashMap<Long, Double>()
                // Distances are best-effort: a location failure still shows the list.
                runCatching {
                    // The fast location is tried first, then the trusted one. If both are null, no
                    // distances are computed.
                    val current = MapManager.getDiscoverFastLocationOrNull()?.coordinate
                        ?: MapManager.getTrustedCurrentLocationOrNull()
                    if (current != null) {
                        bounties.forEach { item ->
                            if (item.latitude != 0.0 || item.longitude != 0.0) {
                                distanceById[item.bountyID] = MapManager.haversineDistanceMeters(
                                    item.latitude,
                                    item.longitude,
                                    current.latitude,
                                    current.longitude,
                                )
                            }
                        }
                    }
                }
                // If location work threw partway, any distances already stored are still
                // published.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    bounties = bounties,
                    distanceByBountyId = distanceById,
                )
            } catch (throwable: Exception) {
                // On failure the previous bounties are kept. A null or blank message falls back to
                // the fixed text.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = throwable.message?.ifBlank { null } ?: "获取悬赏列表失败，请检查网络或稍后重试",
                )
            }
        }
    }

    /**
     * Checks are applied in order. With acceptRangeMeters 500, a distance of 620 gives false, 500
     * gives true, and null gives true.
     */
    fun canAcceptInHall(bounty: BountyDetailResponse, distanceMeters: Double?): Boolean {
        if (bounty.status != "PUBLISHED") return false
        // expiresAt is compared in epoch seconds, so a bounty expiring this very second is
        // rejected.
        val nowSec = System.currentTimeMillis() / 1000
        if (bounty.expiresAt <= nowSec) return false
        if (bounty.accepted) return false
        // A range of zero or less means there is no distance limit.
        if (bounty.acceptRangeMeters <= 0) return true
        return distanceMeters == null || !(distanceMeters > bounty.acceptRangeMeters)
    }
}
