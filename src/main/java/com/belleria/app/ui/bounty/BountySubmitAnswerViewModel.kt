/*
 * Loads one bounty's details, keeps a live distance from the device to the bounty's coordinates,
 * collects the answer's description and images, and submits them with the device's coordinates.
 * loadBounty puts the fetched detail into uiState and then starts bootstrapDistanceRefresh, which
 * feeds readings through shouldPromoteLocation and applyDistance. Those two share
 * currentLocationReading as the baseline reading. submit reads uiState and that same reading. It
 * blocks answers made outside the bounty's accept range and reports either success or an error
 * through uiState.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.BountyAnswerRequest
import com.belleria.app.data.model.BountyDetailResponse
import com.belleria.app.data.remote.BountyApi
import com.belleria.core.common.integration.MapLocationObservation
import com.belleria.core.common.integration.MapLocationReading
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.store.SessionStore

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class BountySubmitAnswerViewModel(
    private val bountyApi: BountyApi,
    private val sessionStore: SessionStore,
    private val bountyID: String,
) : ViewModel() {

    /**
     * Changes go through update, which applies each change atomically, so writes from concurrent
     * coroutines are not lost.
     */
    private val _uiState = MutableStateFlow(BountySubmitUiState())
    val uiState: StateFlow<BountySubmitUiState> = _uiState.asStateFlow()

    var pendingPhotoPath: String? = null

    /**
     * Holds the last reading applied to the distance. It is the baseline for shouldPromoteLocation
     * and the preferred coordinate source in submit; null means no fix yet.
     */
    private var currentLocationReading: MapLocationReading? = null
    /**
     * Kept so a reload can stop the previous bounty's observer before it overwrites the new
     * distance.
     */
    private var locationObserveJob: Job? = null
    /**
     * Lets submit ignore repeat calls while one submission is still running.
     */
    private var submitJob: Job? = null

    init {
        loadBounty()
    }

    fun refreshBounty() {
        loadBounty()
    }

    private fun loadBounty() {
        viewModelScope.launch {
            // Clearing the reading makes shouldPromoteLocation accept the first reading for the
            // newly loaded bounty.
            locationObserveJob?.cancel()
            currentLocationReading = null
            _uiState.update { it.copy(isLoadingBounty = true) }
            try {
                val req = BountyDetailQueryPolicy.detailRequestMemberId(
                    sessionStore.currentSession()?.userId,
                )
                val bounty = bountyApi.fetchDetail(bountyID, req)
                // The distance is reset so a value measured for an older detail is neither shown
                // nor used by submit.
                _uiState.update { it.copy(bounty = bounty, isLoadingBounty = false, distanceMeters = null) }
                bootstrapDistanceRefresh(bounty)
            } catch (error: Exception) {
                // The previously loaded bounty stays in state; only the error and the loading flag
                // change.
                _uiState.update { it.copy(error = error.message, isLoadingBounty = false) }
            }
        }
    }

    /** Seeds the distance from a fast location fix, then refines it from live updates for up to 10 seconds. */
    private fun bootstrapDistanceRefresh(detail: BountyDetailResponse) {
        // Coordinates of exactly 0,0 mean the bounty has no location, so no distance is tracked.
        // submit uses the same rule.
        if (detail.latitude == 0.0 && detail.longitude == 0.0) return
        if (!MapManager.hasLocationPermission()) return
        viewModelScope.launch {
            // A failing or missing fast fix is ignored and only live updates are used.
            val seedReading = runCatching { MapManager.getDiscoverFastLocationOrNull() }.getOrNull()
            if (seedReading != null) {
                applyDistance(detail, seedReading)
            }
            locationObserveJob = launch {
                // Observation ends after ten seconds even if no reading was promoted.
                withTimeoutOrNull(10_000) {
                    MapManager.observeCurrentLocationUpdates().collect { observation ->
                        when (observation) {
                            is MapLocationObservation.Available -> {
                                val next = observation.reading
                                if (shouldPromoteLocation(next)) {
                                    applyDistance(detail, next)
                                    if (seedReading == null || next !== seedReading) {
                                        // Cancels the inner observer job, so live tracking stops
                                        // after the first promoted reading that is not the seed
                                        // object.
                                        this@launch.cancel()
                                    }
                                }
                            }
                            is MapLocationObservation.Unavailable -> Unit
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: at 50 m current accuracy, a 30 m candidate wins because 45 < 50. A 40 m candidate
     * fails that test but still wins if it moved at least 100 m, since 40 ≤ 60. A missing accuracy
     * counts as Float.MAX_VALUE, so two readings without accuracy can only win by moving.
     */
    internal fun shouldPromoteLocation(candidate: MapLocationReading): Boolean {
        val current = currentLocationReading ?: return true
        val currentAccuracy = current.accuracyMeters ?: Float.MAX_VALUE
        val candidateAccuracy = candidate.accuracyMeters ?: Float.MAX_VALUE
        if (candidateAccuracy + 15f < currentAccuracy) return true
        val movedMeters = MapManager.haversineDistanceMeters(
            current.coordinate.latitude,
            current.coordinate.longitude,
            candidate.coordinate.latitude,
            candidate.coordinate.longitude,
        )
        return movedMeters >= 100.0 && candidateAccuracy <= currentAccuracy + 10f
    }

    internal fun applyDistance(detail: BountyDetailResponse, reading: MapLocationReading) {
        // The applied reading becomes the baseline for the next promotion check.
        currentLocationReading = reading
        val meters = MapManager.haversineDistanceMeters(
            detail.latitude,
            detail.longitude,
            reading.coordinate.latitude,
            reading.coordinate.longitude,
        )
        _uiState.update { it.copy(distanceMeters = meters) }
    }

    fun updateDescription(text: String) {
        // Longer input is cut to 200 characters, not rejected.
        _uiState.update { it.copy(description = text.take(200)) }
    }

    fun addImage(url: String) {
        if (url.isBlank()) return
        _uiState.update { state ->
            val next = state.imageURLs.toMutableList()
            // At most nine images are kept; further additions are ignored.
            if (next.size < 9) {
                next.add(url)
                state.copy(imageURLs = next)
            } else state
        }
    }

    fun removeImage(index: Int) {
        _uiState.update { state ->
            val next = state.imageURLs.toMutableList()
            // An index out of range leaves the list as it is.
            if (index in next.indices) {
                next.removeAt(index)
                state.copy(imageURLs = next)
            } else state
        }
    }

    fun submit() {
        if (submitJob?.isActive == true) return
        submitJob = viewModelScope.launch {
            val state = _uiState.value
            // A blank description returns without setting any error.
            if (state.description.isBlank()) return@launch

            val bounty = state.bounty
            // A range of 0, or no bounty at all, disables the range check.
            val acceptRange = bounty?.acceptRangeMeters ?: 0
            if (bounty != null && !(bounty.latitude == 0.0 && bounty.longitude == 0.0)) {
                // The shown distance is used first, then a distance computed from the last reading
                // or a trusted fix. If that lookup fails, the value is null and the range check is
                // skipped.
                val measuredDistance = state.distanceMeters ?: runCatching {
                    val reading = currentLocationReading?.coordinate ?: MapManager.getTrustedCurrentLocationOrNull()
                    if (reading == null) {
                        null
                    } else {
                        MapManager.haversineDistanceMeters(
                            bounty.latitude,
                            bounty.longitude,
                            reading.latitude,
                            reading.longitude,
                        )
                    }
                }.getOrNull()
                // Example: with a 500 m range and a measured distance of 620.9, toInt truncates so
                // the message shows 620m.
                if (measuredDistance != null && acceptRange > 0 && measuredDistance > acceptRange) {
                    _uiState.update {
                        it.copy(
                            error = "您距离目标 ${measuredDistance.toInt()}m，超出接单范围 ${formatBountyAcceptRange(acceptRange)}，请靠近后再提交",
                        )
                    }
                    return@launch
                }
            }

            // Clears any earlier error before the request starts.
            _uiState.update { it.copy(isSubmitting = true, error = null) }
            try {
                val coord = currentLocationReading?.coordinate ?: MapManager.getTrustedCurrentLocationOrNull()
                // Throwing sends the missing-location case through the same catch that resets
                // isSubmitting.
                if (coord == null) throw IllegalStateException("暂未获取到可信定位，请稍后重试")
                val userId = sessionStore.currentSession()?.userId ?: "0"
                // Reads the state again so the request carries the description and images as they
                // are at send time.
                val submitState = _uiState.value
                val request = BountyAnswerRequest(
                    responderMemberID = userId,
                    description = submitState.description,
                    imageURLs = submitState.imageURLs,
                    latitude = coord.latitude,
                    longitude = coord.longitude,
                )
                bountyApi.submitAnswer(bountyID, request)
                // Analytics is recorded only after submitAnswer returns without throwing.
                SensorsAnalyticsManager.trackTradeActionClick(
                    orderId = bountyID,
                    orderType = "bounty",
                    price = submitState.bounty?.amountJiaozi?.toDouble(),
                )
                _uiState.update { it.copy(isSubmitting = false, isSuccess = true) }
            } catch (e: Exception) {
                val rawMessage = e.message ?: "提交失败"
                // Messages that contain one of these location keywords are replaced by a hint that
                // shows the accept range. All other messages are shown as they are.
                val friendlyMessage = when {
                    rawMessage.contains("LBS") || rawMessage.contains("location") || rawMessage.contains("位置") ->
                        "请开启定位并确保在目标地点 ${acceptRange}m 内"
                    else -> null
                }
                _uiState.update { it.copy(isSubmitting = false, error = friendlyMessage ?: rawMessage) }
            }
        }
    }
}
