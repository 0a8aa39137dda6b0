/*
 * Loads one bounty's detail for the signed-in member into an observable state. When the bounty has
 * coordinates and location permission is granted, it also measures the device's distance to the
 * bounty and recomputes whether the bounty may be accepted. loadDetail fetches and publishes the
 * detail, then hands it to bootstrapDistanceRefresh, which takes one fast fix and then watches
 * live updates for up to ten seconds. Each live reading passes through shouldPromoteLocation
 * before applyDistance stores it in currentLocationReading and updates the state. A reload cancels
 * the previous location job and clears the stored reading first, so readings from an earlier load
 * do not carry over.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.BountyDetailResponse
import com.belleria.app.data.remote.BountyApi
import com.belleria.core.common.integration.MapLocationObservation
import com.belleria.core.common.integration.MapLocationReading
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.store.SessionStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BountyDetailTakeViewModel(
    private val bountyApi: BountyApi,
    private val sessionStore: SessionStore,
    private val bountyID: String
) : ViewModel() {

    private val _uiState = MutableStateFlow(BountyDetailTakeUiState())
    val uiState: StateFlow<BountyDetailTakeUiState> = _uiState.asStateFlow()

    private var locationObserveJob: Job? = null
    /**
     * This is the last reading applied to the distance, and shouldPromoteLocation compares new
     * readings against it; when it is null, any reading is taken.
     */
    private var currentLocationReading: MapLocationReading? = null

    init {
        loadDetail()
    }

    fun loadDetail() {
        viewModelScope.launch {
            // Cancelling here stops a location watch still running from an earlier load before the
            // state is reset, so the distance stays null until a new reading arrives.
            locationObserveJob?.cancel()
            currentLocationReading = null
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val session = sessionStore.currentSession()
                val memberId = BountyDetailQueryPolicy.detailRequestMemberId(session?.userId)
                val detail = bountyApi.fetchDetail(bountyID, memberId)
                // This first canAccept ignores distance because no reading exists yet;
                // applyDistance recomputes it once one does.
                _uiState.value = _uiState.value.copy(
                    bounty = detail,
                    isLoading = false,
                    canAccept = computeCanAccept(detail, null),
                    distanceMeters = null,
                    needsLocationPermission = !MapManager.hasLocationPermission(),
                )
                bootstrapDistanceRefresh(detail)
            } catch (e: Exception) {
                // On failure any earlier bounty stays in the state, and only the error text,
                // loading flag and permission flag change.
                _uiState.value = _uiState.value.copy(
                    error = e.message,
                    isLoading = false,
                    needsLocationPermission = !MapManager.hasLocationPermission(),
                )
            }
        }
    }

    private fun bootstrapDistanceRefresh(detail: BountyDetailResponse) {
        // A bounty at exactly 0.0, 0.0 is treated as having no location, so no distance is
        // measured for it.
        val hasCoordinates = !(detail.latitude == 0.0 && detail.longitude == 0.0)
        if (!hasCoordinates || !MapManager.hasLocationPermission()) {
            return
        }

        locationObserveJob = viewModelScope.launch {
            // A failing fast fix becomes null here, and the live watch below still runs.
            val freshReading = runCatching {
                MapManager.getDiscoverFastLocationOrNull()
            }.getOrNull()

            if (freshReading != null) {
                applyDistance(detail, freshReading)
            }

            // Follow live location updates for a limited time to refine the distance
            launch {
                // After 10 seconds the timeout ends collection without throwing, which leaves the
                // last applied distance in place.
                withTimeoutOrNull(10_000L) {
                    MapManager.observeCurrentLocationUpdates().collect { observation ->
                        if (observation is MapLocationObservation.Available) {
                            val candidate = observation.reading
                            if (shouldPromoteLocation(candidate)) {
                                applyDistance(detail, candidate)
                                // this@launch is the inner job, so the watch stops after the first
                                // promoted live reading that is not the same object as the fast
                                // fix; a promoted reading identical to the fast fix keeps it
                                // running.
                                if (freshReading == null || candidate !== freshReading) {
                                    this@launch.cancel()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun shouldPromoteLocation(candidate: MapLocationReading): Boolean {
        val currentReading = currentLocationReading ?: return true
        val currentAccuracy = currentReading.accuracyMeters ?: Float.MAX_VALUE
        val candidateAccuracy = candidate.accuracyMeters ?: Float.MAX_VALUE

        // Example: current accuracy 50 m and candidate accuracy 30 m give 30 + 15 = 45 < 50, so a
        // reading at least 15 m sharper wins outright. A missing accuracy counts as
        // Float.MAX_VALUE.
        if (candidateAccuracy + 15.0f < currentAccuracy) {
            return true
        }

        val movementMeters = MapManager.haversineDistanceMeters(
            currentReading.coordinate.latitude,
            currentReading.coordinate.longitude,
            candidate.coordinate.latitude,
            candidate.coordinate.longitude
        )

        // Otherwise the device must have moved at least 100 m while being at most 10 m less
        // precise. For example, current accuracy 50 m, candidate accuracy 55 m and a move of 120 m
        // lead to promotion.
        return movementMeters >= 100.0 &&
            candidateAccuracy <= currentAccuracy + 10.0f
    }

    private fun applyDistance(detail: BountyDetailResponse, reading: MapLocationReading) {
        currentLocationReading = reading
        val distance = MapManager.haversineDistanceMeters(
            detail.latitude,
            detail.longitude,
            reading.coordinate.latitude,
            reading.coordinate.longitude
        )
        _uiState.value = _uiState.value.copy(
            distanceMeters = distance,
            canAccept = computeCanAccept(detail, distance)
        )
    }

    private fun computeCanAccept(detail: BountyDetailResponse, distanceMeters: Double?): Boolean {
        if (detail.status != "PUBLISHED") return false
        // expiresAt is compared in epoch seconds, so an expiry equal to the current second already
        // blocks acceptance.
        val now = System.currentTimeMillis() / 1000
        if (detail.expiresAt <= now) return false
        if (detail.accepted) return false
        // A null distance or a negative acceptRangeMeters skips the range check, so acceptance
        // then depends only on status, expiry and whether the bounty was already accepted.
        if (distanceMeters != null && detail.acceptRangeMeters >= 0) {
            if (distanceMeters > detail.acceptRangeMeters) return false
        }
        return true
    }
}
