/*
 * Drives a map screen that lists nearby points of interest and shows details for a selected one,
 * exposing everything through a single StateFlow of MapExploreUiState. On startup or on request it
 * applies a fast or cached location first, then watches live updates for up to ten seconds and
 * adopts a better reading when one arrives. Each applied location or debounced camera move
 * triggers a nearby-POI load that replaces any load still running. One-shot UI commands such as
 * moving the map or zooming are set as boolean flags that the screen must clear through the
 * matching consume call after acting on them.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.PoiDetail
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.remote.PoiApi
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapLocationObservation
import com.belleria.core.common.integration.MapLocationReading
import com.belleria.core.common.integration.MapManager
import com.belleria.core.network.AppEnvironment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class MapExploreViewModel(
    private val poiApi: PoiApi
) : ViewModel() {

    private val _uiState = MutableStateFlow(MapExploreUiState())
    val uiState: StateFlow<MapExploreUiState> = _uiState.asStateFlow()

    /**
     * The three job fields let each new request cancel its predecessor, so at most one debounce,
     * one location watch and one POI load run at a time.
     */
    private var debounceJob: Job? = null
    private var locationObserveJob: Job? = null
    private var poiLoadJob: Job? = null
    private var currentLocation: MapCoordinate? = null
    /**
     * The full reading, with its accuracy, is kept beside currentLocation so shouldPromoteLocation
     * can compare new candidates against it.
     */
    private var currentLocationReading: MapLocationReading? = null

    fun init() {
        viewModelScope.launch {
            // Any earlier watch is stopped and the reading cleared so the first candidate of the
            // new watch is always accepted.
            locationObserveJob?.cancel()
            currentLocationReading = null
            val initialReading = loadBootstrapLocationReading()
            if (initialReading != null) {
                applyLocation(initialReading, moveMap = true)
            } else {
                // Without a bootstrap location the list is loaded around a fixed fallback
                // coordinate, the same one getInitialCenter returns.
                loadPoi(30.6595, 104.0657)
            }
            // Errors stay hidden here because the screen already has content from the bootstrap or
            // fallback load.
            observeBetterLocation(showErrorOnFailure = false)
        }
    }

    fun onMapCameraIdle(centerLat: Double, centerLng: Double) {
        debounceJob?.cancel()
        // Only the last camera-idle event within 300 ms triggers a load. A new load replaces any
        // request that is still running.
        debounceJob = viewModelScope.launch {
            delay(300)
            loadPoi(centerLat, centerLng)
        }
    }

    private fun loadPoi(centerLat: Double, centerLng: Double) {
        // Cancelling first ensures that a slower, older response can never overwrite the list for
        // a newer centre.
        poiLoadJob?.cancel()
        poiLoadJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            // The third argument is a fixed search radius of 3000.0 passed to the API.
            runCatching { poiApi.getNearbyPoi(centerLat, centerLng, 3000.0) }
                .onSuccess { result ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        poiList = withUserDistances(result.data)
                    )
                }
                .onFailure {
                    // runCatching also catches coroutine cancellation, so it is rethrown here;
                    // otherwise a load replaced by a newer one would post an error.
                    if (it is CancellationException) throw it
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = it.message ?: "网络请求失败"
                    )
                }
        }
    }

    private fun withUserDistances(poiList: List<PoiItem>): List<PoiItem> {
        // With no known user location the items come back unchanged, and distances reflect the
        // location held when the response arrived.
        val userLocation = currentLocation ?: return poiList
        return poiList.map { poi ->
            withUserDistance(poi, userLocation)
        }
    }

    private fun withUserDistance(poi: PoiItem, userLocation: MapCoordinate): PoiItem {
        // geo is stored as [lng, lat]
        val lat = poi.geo.getOrNull(1) ?: return poi
        val lng = poi.geo.getOrNull(0) ?: return poi
        // A position of exactly (0, 0) is treated as missing, so such an item keeps whatever
        // distance it already had.
        if (lat == 0.0 && lng == 0.0) return poi
        val distance = MapManager.haversineDistanceMeters(
            userLocation.latitude,
            userLocation.longitude,
            lat,
            lng
        )
        return poi.copy(distanceMeters = distance)
    }

    fun onMarkerClick(poiId: String) {
        viewModelScope.launch {
            runCatching { poiApi.getPoiDetail(poiId) }
                .onSuccess { detail ->
                    _uiState.value = _uiState.value.copy(
                        selectedDetail = detail,
                        selectedDetailDistanceText = null,
                        showBottomSheet = true
                    )
                    loadDistanceForSelectedDetail(detail)
                }
        }
    }

    fun onMarkerClickMultiple(poiList: List<PoiItem>) {
        _uiState.value = _uiState.value.copy(
            poiPickerList = poiList,
            showPoiPicker = true,
            showBottomSheet = true
        )
    }

    fun onPoiSelectedFromPicker(poiId: String) {
        // The picker closes straight away, before the detail request finishes.
        _uiState.value = _uiState.value.copy(
            showPoiPicker = false,
            poiPickerList = null
        )
        viewModelScope.launch {
            runCatching { poiApi.getPoiDetail(poiId) }
                .onSuccess { detail ->
                    _uiState.value = _uiState.value.copy(
                        selectedDetail = detail,
                        selectedDetailDistanceText = null,
                        showBottomSheet = true
                    )
                    loadDistanceForSelectedDetail(detail)
                }
                .onFailure {
                    // On failure the sheet closes too, since there is neither a picker nor a
                    // detail left to show.
                    _uiState.value = _uiState.value.copy(
                        showBottomSheet = false,
                        error = it.message ?: "网络请求失败"
                    )
                }
        }
    }

    private fun loadDistanceForSelectedDetail(detail: PoiDetail) {
        // Like PoiItem.geo, the detail's geo is read as longitude first, then latitude; if either
        // is missing, no distance is shown.
        val targetLng = detail.geo.getOrNull(0) ?: return
        val targetLat = detail.geo.getOrNull(1) ?: return
        viewModelScope.launch {
            // The stored location is preferred; only when none exists is the map library asked,
            // and if that fails or returns null the distance text stays null.
            val userLocation = currentLocation ?: runCatching {
                MapManager.getTrustedCurrentLocationOrNull()
            }.getOrNull() ?: return@launch
            val distanceMeters = MapManager.haversineDistanceMeters(
                userLocation.latitude,
                userLocation.longitude,
                targetLat,
                targetLng
            )
            _uiState.value = _uiState.value.copy(
                selectedDetailDistanceText = formatDistance(distanceMeters)
            )
        }
    }

    fun dismissBottomSheet() {
        _uiState.value = _uiState.value.copy(
            showBottomSheet = false,
            selectedDetail = null,
            selectedDetailDistanceText = null,
            poiPickerList = null,
            showPoiPicker = false
        )
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun retry(centerLat: Double, centerLng: Double) {
        loadPoi(centerLat, centerLng)
    }

    fun getInitialCenter(): MapCoordinate {
        // Same fallback centre as the one init loads around when no location is known.
        return currentLocation ?: MapCoordinate(30.6595, 104.0657)
    }

    fun getInitialZoom(): Float {
        // A known location gives the close zoom of 18, otherwise the wider default of 14.
        return if (currentLocation != null) CUBE_FOCUS_ZOOM else DEFAULT_ZOOM
    }

    fun getCurrentLocationOrNull(): MapCoordinate? {
        return currentLocation
    }

    fun moveToCurrentLocation() {
        viewModelScope.launch {
            locationObserveJob?.cancel()
            // If a cached reading exists it is applied at once; otherwise the old reading is
            // dropped so the first live candidate wins.
            val cachedReading = loadBootstrapLocationReading()
            if (cachedReading != null) {
                applyLocation(cachedReading, moveMap = true)
            } else {
                currentLocationReading = null
            }
            // An error is shown only if the user asked and no cached reading was available to fall
            // back on.
            observeBetterLocation(showErrorOnFailure = cachedReading == null)
        }
    }

    private fun observeBetterLocation(showErrorOnFailure: Boolean) {
        locationObserveJob?.cancel()
        locationObserveJob = viewModelScope.launch {
            var receivedAnyCandidate = false
            // withTimeoutOrNull ends the watch after ten seconds even if the flow never completes.
            withTimeoutOrNull(LOCATION_OBSERVE_TIMEOUT_MS) {
                MapManager.observeCurrentLocationUpdates().collect { observation ->
                    when (observation) {
                        is MapLocationObservation.Available -> {
                            // Set for every available reading, promoted or not, so a weaker
                            // candidate still suppresses the no-location error.
                            receivedAnyCandidate = true
                            if (shouldPromoteLocation(observation.reading)) {
                                applyLocation(
                                    reading = observation.reading,
                                    moveMap = true
                                )
                                // After one promotion the watch job cancels itself, so each watch
                                // applies at most one live reading.
                                this@launch.cancel()
                            }
                        }

                        is MapLocationObservation.Unavailable -> Unit
                    }
                }
            }
            // Reached after a timeout or completion of the flow; the message appears only when
            // nothing was received, nothing is held and errors were requested.
            if (!receivedAnyCandidate && currentLocationReading == null && showErrorOnFailure) {
                _uiState.value = _uiState.value.copy(error = "暂未获取到当前位置")
            }
        }
    }

    private suspend fun loadBootstrapLocationReading(): MapLocationReading? {
        // The first call uses the library's default cache limits; if it fails or returns null, a
        // second call allows a cached reading up to five minutes old and within 200 m accuracy.
        return runCatching {
            MapManager.getDiscoverFastLocationOrNull()
        }.getOrNull() ?: runCatching {
            MapManager.getDiscoverFastLocationOrNull(
                maxCacheAgeMillis = BOOTSTRAP_CACHED_LOCATION_MAX_AGE_MS,
                maxCacheAccuracyMeters = BOOTSTRAP_CACHED_LOCATION_ACCURACY_THRESHOLD_METERS
            )
        }.getOrNull()
    }

    // A candidate wins if it is clearly more accurate, or if it moved far enough without losing much accuracy
    private fun shouldPromoteLocation(candidate: MapLocationReading): Boolean {
        val current = currentLocationReading ?: return true
        // Missing accuracy counts as worst possible, so a candidate with any accuracy always beats
        // a current reading without one.
        val currentAccuracy = current.accuracyMeters ?: Float.MAX_VALUE
        val candidateAccuracy = candidate.accuracyMeters ?: Float.MAX_VALUE
        // Example: current accuracy 50 m, candidate 30 m gives 30 + 15 = 45 < 50, so it is
        // promoted.
        if (candidateAccuracy + LOCATION_ACCURACY_DELTA_THRESHOLD_METERS < currentAccuracy) {
            return true
        }
        val movedMeters = MapManager.haversineDistanceMeters(
            current.coordinate.latitude,
            current.coordinate.longitude,
            candidate.coordinate.latitude,
            candidate.coordinate.longitude
        )
        // Example: current 50 m, candidate 55 m that moved 120 m is promoted because 55 <= 50 +
        // 10; a 65 m candidate is not.
        return movedMeters >= LOCATION_MIN_PROMOTE_DISTANCE_METERS &&
            candidateAccuracy <= currentAccuracy + LOCATION_ACCURACY_WITHIN_STABLE_WINDOW_METERS
    }

    private fun applyLocation(reading: MapLocationReading, moveMap: Boolean) {
        currentLocationReading = reading
        currentLocation = reading.coordinate
        if (moveMap) {
            _uiState.value = _uiState.value.copy(
                moveToCurrentLocationRequest = true
            )
        }
        // Every applied location reloads the list around it, cancelling any load in flight.
        loadPoi(reading.coordinate.latitude, reading.coordinate.longitude)
    }

    fun consumeMoveToCurrentLocation() {
        // The screen calls this after moving the camera so the request is not repeated on the next
        // state emission.
        _uiState.value = _uiState.value.copy(moveToCurrentLocationRequest = false)
    }

    fun zoomIn() {
        // Stays true until consumeZoomIn clears it, so a second zoomIn before consumption is
        // merged into one request.
        _uiState.value = _uiState.value.copy(zoomInRequest = true)
    }

    fun consumeZoomIn() {
        _uiState.value = _uiState.value.copy(zoomInRequest = false)
    }

    fun zoomOut() {
        _uiState.value = _uiState.value.copy(zoomOutRequest = true)
    }

    fun consumeZoomOut() {
        _uiState.value = _uiState.value.copy(zoomOutRequest = false)
    }

    fun moveToJiaoziCube() {
        // Handled like the other one-shot flags, cleared by consumeMoveToJiaoziCube.
        _uiState.value = _uiState.value.copy(moveToJiaoziCubeRequest = true)
    }

    fun consumeMoveToJiaoziCube() {
        _uiState.value = _uiState.value.copy(moveToJiaoziCubeRequest = false)
    }

    fun isDevEnv(): Boolean {
        // True only for the LOCAL and DEV environments.
        return AppEnvironment.currentEnv == AppEnvironment.Env.LOCAL ||
            AppEnvironment.currentEnv == AppEnvironment.Env.DEV
    }

    companion object {
        private const val DEFAULT_ZOOM = 14f
        private const val CUBE_FOCUS_ZOOM = 18f

        private const val LOCATION_OBSERVE_TIMEOUT_MS = 10_000L
        private const val LOCATION_MIN_PROMOTE_DISTANCE_METERS = 100.0
        private const val LOCATION_ACCURACY_DELTA_THRESHOLD_METERS = 15f
        private const val LOCATION_ACCURACY_WITHIN_STABLE_WINDOW_METERS = 10f
        /**
         * Five minutes expressed in milliseconds: 5 × 60 × 1000 = 300000.
         */
        private const val BOOTSTRAP_CACHED_LOCATION_MAX_AGE_MS = 5L * 60 * 1000
        private const val BOOTSTRAP_CACHED_LOCATION_ACCURACY_THRESHOLD_METERS = 200f

        fun formatOnlineCount(onlineCount: Int?): String? {
            val count = onlineCount ?: return null
            // Null, zero and negative counts all yield null, so the caller can omit the label
            // entirely.
            return if (count <= 0) null else "${count}人在线"
        }

        fun formatDistance(distanceMeters: Double?): String {
            // toInt truncates, so 1234.9 m is shown as 1234; a null distance becomes "--".
            return distanceMeters?.let { "约 ${it.toInt()}m" } ?: "--"
        }
    }

    fun group(containing: String): List<PoiItem>? {
        val allPoi = _uiState.value.poiList
        // An empty list returns null rather than an empty group.
        if (allPoi.isEmpty()) return null
        val grouped = groupPoiByGeoKey(allPoi)
        // When no group from groupPoiByGeoKey contains the id, a known item comes back alone in a
        // one-element list; an unknown id gives null.
        return grouped.values.firstOrNull { group -> group.any { it.poiId == containing } }
            ?: allPoi.firstOrNull { it.poiId == containing }?.let { listOf(it) }
    }
}
