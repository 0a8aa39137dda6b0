/*
 * Drives a location-aware message feed. It loads the first page, then follows the device location
 * to recompute each message's distance, resolve a place name and city code, and reload the feed
 * when the user moves or accuracy clearly improves. loadFeed bumps feedLoadToken and fetches once,
 * from the recommendation endpoint for Discover scope or from the paged list otherwise. With
 * permission it then starts bootstrapLocationRefresh, whose readings pass through
 * shouldPromoteLocation, applyLocationReading, refreshLocationContextAsync and
 * refreshFeedForLocation. Those steps compare their captured token with feedLoadToken, so results
 * from an older load are dropped. acceptedLocationReading, lastFeedRefreshLocation and the adcode
 * fields are shared state that each load resets.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.RecommendSquareListParams
import com.belleria.app.data.model.SquareMessage
import com.belleria.app.data.model.toSquareMessage
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.data.remote.fetchRecommendSquareList
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.core.common.integration.MapLocationReading
import com.belleria.core.common.integration.MapManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.abs

class SquareFeedViewModel(
    private val api: SquareApi,
    private val feedScope: SquareFeedScope,
    private val regionFilterMode: SquareRegionFilterMode
) : ViewModel() {

    /**
     * Written only by this model; the UI reads it through uiState. Every update copies the current
     * value, so fields a step does not name keep their previous values.
     */
    internal val _uiState = MutableStateFlow(SquareFeedUiState())
    val uiState: StateFlow<SquareFeedUiState> = _uiState
    /**
     * Page size for both endpoints. Discover sends it as a Long limit, and the list endpoint sends
     * it as an Int page size.
     */
    private val pageSize = 20
    /**
     * Collector of location updates started by bootstrapLocationRefresh. loadFeed cancels it so
     * that at most one collector assigned here keeps running.
     */
    private var locationObserveJob: Job? = null
    /**
     * Incremented for each reverse-geocode request. A resolved name is applied only if no newer
     * request was started meanwhile.
     */
    private var locationNameRequestToken = 0L
    /**
     * Generation counter bumped by every loadFeed. Async work captures the value at its start and
     * gives up when it no longer matches.
     */
    internal var feedLoadToken = 0L
    /**
     * The reading the shown distances are based on. New readings are judged against it, and while
     * it is null the next candidate is always promoted.
     */
    internal var acceptedLocationReading: MapLocationReading? = null
    /**
     * The reading the feed was last fetched for. While it is null the next applied reading always
     * triggers a feed refresh.
     */
    private var lastFeedRefreshLocation: MapLocationReading? = null
    /**
     * City code kept from the last snapshot or geocode. buildRegionQuery falls back to it when no
     * resolved location is passed, as in loadMore.
     */
    private var currentCityAdcode: String? = null
    private var currentDistrictAdcode: String? = null

    /**
     * Region filter sent with each feed request. A null field is passed to the API as null.
     */
    private data class SquareRegionQuery(
        val cityAdcode: String? = null,
        val districtAdcode: String? = null
    )

    /**
     * The first page is requested when the model is created, before onEnterDiscover runs.
     */
    init {
        loadFeed()
    }

    /**
     * Sets the location label and the permission dialog from consent and permission state, then
     * reloads unless a load is already running. In that case the running load later overwrites the
     * label itself.
     */
    fun onEnterDiscover() {
        if (!MapManager.hasPrivacyConsent()) {
            // Without consent the dialog stays hidden. Coordinates and distances are cleared, so
            // no message shows a distance.
            _uiState.value = _uiState.value.copy(
                currentLocationName = "请先同意隐私政策",
                currentLat = null,
                currentLon = null,
                distanceByMessageId = emptyMap(),
                showLocationPermissionDialog = false
            )
            if (!_uiState.value.isLoading) {
                loadFeed()
            }
        } else if (!MapManager.hasLocationPermission()) {
            _uiState.value = _uiState.value.copy(
                currentLocationName = "未授权定位",
                currentLat = null,
                currentLon = null,
                distanceByMessageId = emptyMap(),
                showLocationPermissionDialog = true
            )
            if (!_uiState.value.isLoading) {
                loadFeed()
            }
        } else {
            // With permission the current label is kept here. loadFeed decides the new one from
            // the snapshot.
            _uiState.value = _uiState.value.copy(showLocationPermissionDialog = false)
            if (!_uiState.value.isLoading) {
                loadFeed()
            }
        }
    }

    /**
     * Starts a new generation: the token is bumped, the old location collector is stopped, the
     * reading references are cleared, and the first page is fetched inside a coroutine.
     */
    fun loadFeed() {
        feedLoadToken += 1
        val loadToken = feedLoadToken
        locationObserveJob?.cancel()
        // Both references stay null unless this load gets a snapshot, so the first later reading
        // is promoted and refreshes the feed.
        acceptedLocationReading = null
        lastFeedRefreshLocation = null
        viewModelScope.launch {
            val privacyConsentGranted = MapManager.hasPrivacyConsent()
            val hasPermission = MapManager.hasLocationPermission()
            val previousLocationName = _uiState.value.currentLocationName
            // The snapshot is read only with permission. Without one, userLat and userLon stay
            // null and calculateDistances returns an empty map.
            val currentSnapshot = if (hasPermission) {
                CurrentLocationCenter.getSnapshotOrNull()
            } else {
                null
            }
            // The adcodes are cleared before the snapshot sets them, so codes from an earlier
            // location never leak into this request.
            currentCityAdcode = null
            currentDistrictAdcode = null
            // While loading, coordinates and distances are cleared, but the old items stay
            // visible. The dialog shows only when consent exists but permission does not.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                errorMessage = null,
                currentLocationName = resolveInitialLocationName(
                    snapshot = currentSnapshot,
                    previousName = previousLocationName,
                    hasPermission = hasPermission,
                    privacyConsentGranted = privacyConsentGranted
                ),
                currentLat = null,
                currentLon = null,
                distanceByMessageId = emptyMap(),
                showLocationPermissionDialog = privacyConsentGranted && !hasPermission
            )
            try {
                // Blank codes become null. A snapshot with codes but no names makes
                // toResolvedLocationOrNull return null, so buildRegionQuery then falls back to the
                // code stored here.
                currentCityAdcode = currentSnapshot?.cityCode?.takeIf { it.isNotBlank() }
                currentDistrictAdcode = currentSnapshot?.districtCode?.takeIf { it.isNotBlank() }
                val regionQuery = buildRegionQuery(currentSnapshot?.toResolvedLocationOrNull())
                val userLat = currentSnapshot?.latitude
                val userLon = currentSnapshot?.longitude
                // Discover uses the recommendation endpoint, other scopes the plain list
                val recommendResponse = if (feedScope == SquareFeedScope.Discover) {
                    api.fetchRecommendSquareList(
                        RecommendSquareListParams(
                            0L,
                            pageSize.toLong(),
                            userLat,
                            userLon,
                            feedScope.wireValue,
                            cityAdcode = regionQuery.cityAdcode,
                            districtAdcode = regionQuery.districtAdcode
                        )
                    )
                } else {
                    null
                }
                val listResponse = if (feedScope != SquareFeedScope.Discover) {
                    api.listMessages(
                        1,
                        pageSize,
                        lat = userLat,
                        lon = userLon,
                        feedScope = feedScope.wireValue,
                        cityAdcode = regionQuery.cityAdcode,
                        districtAdcode = regionQuery.districtAdcode
                    )
                } else {
                    null
                }
                // The non-null assertions rely on the response for this scope having just been
                // fetched. The other response is always null.
                val items = if (feedScope == SquareFeedScope.Discover) {
                    recommendResponse!!.data.map { it.toSquareMessage() }
                } else {
                    listResponse!!.data
                }
                val hasMore = if (feedScope == SquareFeedScope.Discover) {
                    recommendResponse!!.hasMore
                } else {
                    listResponse!!.hasMore
                }
                val nextOffset = if (feedScope == SquareFeedScope.Discover) {
                    recommendResponse!!.nextOffset
                } else {
                    listResponse!!.nextOffset
                }
                // Drops this result if another loadFeed started while the request was running.
                if (loadToken != feedLoadToken) return@launch
                val distances = calculateDistances(items, userLat, userLon)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    items = items,
                    hasMore = hasMore,
                    nextOffset = nextOffset,
                    currentPage = 1,
                    currentLat = userLat,
                    currentLon = userLon,
                    currentLocationName = currentSnapshot?.displayName?.takeIf { it.isNotBlank() }
                        ?: when {
                        currentSnapshot != null -> "当前位置"
                        hasPermission -> "定位中..."
                        privacyConsentGranted -> "未授权定位"
                        else -> "请先同意隐私政策"
                    },
                    currentCityTabName = currentSnapshot?.cityName?.takeIf { it.isNotBlank() }
                        ?: _uiState.value.currentCityTabName,
                    distanceByMessageId = distances,
                    showLocationPermissionDialog = privacyConsentGranted && !hasPermission
                )
                // The snapshot becomes the baseline for both comparisons. A later reading within
                // the thresholds then neither replaces it nor reloads the feed.
                if (currentSnapshot != null) {
                    acceptedLocationReading = currentSnapshot.toMapLocationReading()
                    lastFeedRefreshLocation = acceptedLocationReading
                }
                // Location following starts only after a successful first page. A failed load
                // leaves no collector running.
                if (hasPermission) {
                    bootstrapLocationRefresh(loadToken)
                }
            } catch (e: Exception) {
                // A stale failure is ignored. A current one keeps the old items and shows the
                // exception message or the fixed fallback text.
                if (loadToken != feedLoadToken) return@launch
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "加载失败"
                )
            }
        }
    }

    /**
     * Permission is checked again because it may have been revoked since the load. A quick reading
     * is applied first unless it matches the snapshot fix, and then the update stream is followed.
     */
    private fun bootstrapLocationRefresh(loadToken: Long) {
        viewModelScope.launch {
            if (!MapManager.hasLocationPermission()) {
                currentCityAdcode = null
                currentDistrictAdcode = null
                _uiState.value = _uiState.value.copy(
                    currentLocationName = "未授权定位",
                    currentCityTabName = null,
                    currentLat = null,
                    currentLon = null,
                    distanceByMessageId = emptyMap(),
                    showLocationPermissionDialog = true
                )
                return@launch
            }

            // Any exception from the quick lookup is treated as no reading.
            val fastLocation = runCatching { MapManager.getDisplayDiscoverLocationOrNull() }.getOrNull()
            // For example, a quick fix 3 m from the snapshot with accuracies of 20 m and 25 m
            // counts as the same fix and is skipped.
            if (fastLocation != null && !isSameFixReading(fastLocation, acceptedLocationReading)) {
                applyLocationReading(loadToken, fastLocation)
            }

            // Keep following location updates and promote readings that are clearly better
            locationObserveJob = launch {
                MapManager.observeDiscoverLocationUpdates().collect { candidate ->
                    if (loadToken != feedLoadToken) return@collect
                    if (shouldPromoteLocation(candidate)) {
                        applyLocationReading(loadToken, candidate)
                    }
                }
            }
        }
    }

    /**
     * Two readings count as the same fix when they are under 5 m apart and their accuracies differ
     * by under 10 m. A missing accuracy counts as Float.MAX_VALUE, so two missing accuracies
     * compare as equal, while one missing against one present never does.
     */
    private fun isSameFixReading(
        current: MapLocationReading,
        reference: MapLocationReading?
    ): Boolean {
        reference ?: return false
        val movedMeters = MapManager.haversineDistanceMeters(
            current.coordinate.latitude,
            current.coordinate.longitude,
            reference.coordinate.latitude,
            reference.coordinate.longitude
        )
        val currentAccuracy = current.accuracyMeters ?: Float.MAX_VALUE
        val referenceAccuracy = reference.accuracyMeters ?: Float.MAX_VALUE
        return movedMeters < 5.0 && abs(currentAccuracy - referenceAccuracy) < 10f
    }

    /**
     * A candidate wins if its accuracy is over 15 m better, or if it moved at least 100 m without
     * being more than 10 m worse. For example, with 50 m accepted, a 30 m candidate wins because
     * 45 < 50. A 40 m candidate wins only after moving 100 m or more. A candidate with no accuracy
     * never beats a known accuracy, because Float.MAX_VALUE plus 10 stays Float.MAX_VALUE.
     */
    internal fun shouldPromoteLocation(candidate: MapLocationReading): Boolean {
        val accepted = acceptedLocationReading ?: return true
        val candidateAccuracy = candidate.accuracyMeters ?: Float.MAX_VALUE
        val acceptedAccuracy = accepted.accuracyMeters ?: Float.MAX_VALUE
        val significantlyBetterAccuracy =
            candidateAccuracy + 15f < acceptedAccuracy
        if (significantlyBetterAccuracy) return true

        val movedMeters = MapManager.haversineDistanceMeters(
            accepted.coordinate.latitude,
            accepted.coordinate.longitude,
            candidate.coordinate.latitude,
            candidate.coordinate.longitude
        )
        return movedMeters >= 100.0 &&
            candidateAccuracy <= acceptedAccuracy + 10f
    }

    /**
     * Moves the baseline to the reading and recomputes distances for the items already shown. The
     * dialog is hidden because a reading implies access. Name lookup and a possible feed refresh
     * follow asynchronously.
     */
    internal fun applyLocationReading(
        loadToken: Long,
        reading: MapLocationReading
    ) {
        if (loadToken != feedLoadToken) return
        acceptedLocationReading = reading
        val distances = calculateDistances(
            _uiState.value.items,
            reading.coordinate.latitude,
            reading.coordinate.longitude
        )
        _uiState.value = _uiState.value.copy(
            currentLat = reading.coordinate.latitude,
            currentLon = reading.coordinate.longitude,
            distanceByMessageId = distances,
            showLocationPermissionDialog = false
        )
        refreshLocationContextAsync(loadToken, reading)
    }

    private fun refreshLocationContextAsync(
        loadToken: Long,
        reading: MapLocationReading
    ) {
        // A newer request invalidates any lookup still running, even within the same load.
        locationNameRequestToken += 1
        val requestToken = locationNameRequestToken
        viewModelScope.launch {
            val resolved = resolveLocationDetails(
                reading.coordinate.latitude,
                reading.coordinate.longitude
            )
            // Ignore results that belong to an outdated load or name request
            if (loadToken != feedLoadToken || requestToken != locationNameRequestToken) return@launch
            // The codes are replaced by the geocode result and may become null. loadMore then
            // sends no city filter.
            currentCityAdcode = resolved.cityAdcode
            currentDistrictAdcode = resolved.districtAdcode
            _uiState.value = _uiState.value.copy(
                currentLocationName = resolved.name,
                currentCityTabName = resolved.cityName?.takeIf { it.isNotBlank() }
            )
            // The refresh runs after geocoding so that the region query uses the newly resolved
            // city code.
            refreshFeedForLocation(loadToken, reading, resolved)
        }
    }

    /**
     * Same accuracy rule as shouldPromoteLocation, but a move of 100 m or more refreshes the feed
     * without the accuracy cap. The quick reading in bootstrapLocationRefresh reaches this rule
     * without passing shouldPromoteLocation.
     */
    private fun shouldRefreshFeedForLocation(reading: MapLocationReading): Boolean {
        val lastReference = lastFeedRefreshLocation ?: return true
        val currentAccuracy = reading.accuracyMeters ?: Float.MAX_VALUE
        val lastAccuracy = lastReference.accuracyMeters ?: Float.MAX_VALUE
        if (currentAccuracy + 15f < lastAccuracy) {
            return true
        }

        val movedMeters = MapManager.haversineDistanceMeters(
            lastReference.coordinate.latitude,
            lastReference.coordinate.longitude,
            reading.coordinate.latitude,
            reading.coordinate.longitude
        )
        return movedMeters >= 100.0
    }

    private fun refreshFeedForLocation(
        loadToken: Long,
        reading: MapLocationReading,
        resolvedLocation: SquareResolvedLocation
    ) {
        // The reference is moved before the request, so a following reading compares against this
        // one even if the request fails.
        if (!shouldRefreshFeedForLocation(reading)) return
        lastFeedRefreshLocation = reading
        viewModelScope.launch {
            val regionQuery = buildRegionQuery(resolvedLocation)
            // A failing request yields null instead of throwing. The state then keeps its items
            // and updates only the coordinates.
            val recommendResponse = runCatching {
                if (feedScope == SquareFeedScope.Discover) {
                    api.fetchRecommendSquareList(
                        RecommendSquareListParams(
                            0L,
                            pageSize.toLong(),
                            reading.coordinate.latitude,
                            reading.coordinate.longitude,
                            feedScope.wireValue,
                            cityAdcode = regionQuery.cityAdcode,
                            districtAdcode = regionQuery.districtAdcode
                        )
                    )
                } else {
                    null
                }
            }.getOrNull()
            val response = runCatching {
                if (feedScope != SquareFeedScope.Discover) {
                    api.listMessages(
                        1,
                        pageSize,
                        lat = reading.coordinate.latitude,
                        lon = reading.coordinate.longitude,
                        feedScope = feedScope.wireValue,
                        cityAdcode = regionQuery.cityAdcode,
                        districtAdcode = regionQuery.districtAdcode
                    )
                } else {
                    null
                }
            }.getOrNull()
            if (loadToken != feedLoadToken) return@launch
            val fetchedItems = if (feedScope == SquareFeedScope.Discover) {
                recommendResponse?.data.orEmpty().map { it.toSquareMessage() }
            } else {
                response?.data.orEmpty()
            }
            // When nothing was fetched, distances are recomputed for the items already shown, for
            // the new position.
            val items = fetchedItems.ifEmpty { _uiState.value.items }
            val distances = calculateDistances(
                items,
                reading.coordinate.latitude,
                reading.coordinate.longitude
            )
            val hasMore = if (feedScope == SquareFeedScope.Discover) {
                // hasMore and nextOffset are used only when items were fetched, so their false and
                // 0 defaults never reach the state.
                recommendResponse?.hasMore == true
            } else {
                response?.hasMore == true
            }
            val nextOffset = if (feedScope == SquareFeedScope.Discover) {
                recommendResponse?.nextOffset ?: 0L
            } else {
                response?.nextOffset ?: 0L
            }
            // Keep the current items when the refresh brought nothing new
            _uiState.value = if (fetchedItems.isNotEmpty() && (recommendResponse != null || response != null)) {
                _uiState.value.copy(
                    items = fetchedItems,
                    hasMore = hasMore,
                    nextOffset = nextOffset,
                    currentPage = 1,
                    currentLat = reading.coordinate.latitude,
                    currentLon = reading.coordinate.longitude,
                    distanceByMessageId = distances
                )
            } else {
                _uiState.value.copy(
                    currentLat = reading.coordinate.latitude,
                    currentLon = reading.coordinate.longitude,
                    distanceByMessageId = distances
                )
            }
        }
    }

    private suspend fun resolveCurrentLocation(): SquareResolvedLocation {
        if (!MapManager.hasLocationPermission()) {
            return SquareResolvedLocation(
                name = "未授权定位",
                showPermissionDialog = true
            )
        }

        val location = runCatching {
            val trustedLocation = MapManager.getDiscoverFastLocationOrNull()?.coordinate
                ?: MapManager.getTrustedCurrentLocationOrNull()
            if (trustedLocation == null) {
                null
            } else {
                trustedLocation
            }
        }.getOrNull()

        if (location == null) {
            return SquareResolvedLocation(
                name = "暂未获取到定位"
            )
        }

        return runCatching {
            resolveLocationDetails(
                latitude = location.latitude,
                longitude = location.longitude
            )
        }.getOrElse {
            SquareResolvedLocation(
                name = "当前位置",
                lat = location.latitude,
                lon = location.longitude
            )
        }
    }

    /**
     * Reverse-geocode failures are caught and give the generic name with null region fields, so
     * this never throws because of the geocoder. The name prefers a non-blank address, then the
     * street name, then formattedAddress, which is taken even when blank.
     */
    private suspend fun resolveLocationDetails(
        latitude: Double,
        longitude: Double
    ): SquareResolvedLocation {
        val resolved = runCatching {
            MapManager.reverseGeocode(
                latitude = latitude,
                longitude = longitude
            )
        }.getOrNull()

        val locationName = resolved?.address?.takeIf { it.isNotBlank() }
            ?: resolved?.streetName?.takeIf { it.isNotBlank() }
            ?: resolved?.formattedAddress
            ?: "当前位置"

        return SquareResolvedLocation(
            name = locationName,
            lat = latitude,
            lon = longitude,
            cityName = resolved?.cityName?.takeIf { it.isNotBlank() },
            districtName = resolved?.districtName?.takeIf { it.isNotBlank() },
            cityAdcode = resolved?.cityCode?.takeIf { it.isNotBlank() },
            districtAdcode = resolved?.districtCode?.takeIf { it.isNotBlank() }
        )
    }

    /**
     * None sends no region filter. CurrentCity sends the resolved location's city code or else the
     * stored one, and never a district code. For example, resolved "A" with stored "B" sends "A",
     * while no resolved code with stored "B" sends "B".
     */
    private fun buildRegionQuery(
        resolvedLocation: SquareResolvedLocation? = null
    ): SquareRegionQuery {
        return when (regionFilterMode) {
            SquareRegionFilterMode.None -> SquareRegionQuery()
            SquareRegionFilterMode.CurrentCity -> SquareRegionQuery(
                cityAdcode = resolvedLocation?.cityAdcode?.takeIf { it.isNotBlank() }
                    ?: currentCityAdcode?.takeIf { it.isNotBlank() },
                districtAdcode = null
            )
        }
    }

    /**
     * The label order is a trimmed snapshot name, then the generic name if a snapshot exists, then
     * a previous real place name, then a status placeholder. A previous label that is only a
     * status text is not carried over.
     */
    private fun resolveInitialLocationName(
        snapshot: CurrentLocationSnapshot?,
        previousName: String?,
        hasPermission: Boolean,
        privacyConsentGranted: Boolean
    ): String {
        val snapshotName = snapshot?.displayName?.trim().orEmpty()
        if (snapshotName.isNotEmpty()) return snapshotName
        if (snapshot != null) return "当前位置"

        val normalizedPreviousName = previousName?.trim().orEmpty()
        if (normalizedPreviousName.isNotEmpty() && !isEphemeralLocationName(normalizedPreviousName)) {
            return normalizedPreviousName
        }

        return when {
            hasPermission -> "定位中..."
            privacyConsentGranted -> "未授权定位"
            else -> "请先同意隐私政策"
        }
    }

    /**
     * These texts describe status, not a place. The generic fallback name is not listed, so it is
     * carried over like a real name.
     */
    private fun isEphemeralLocationName(name: String): Boolean {
        val normalized = name.trim()
        return normalized.isEmpty() ||
            normalized == "定位中..." ||
            normalized == "暂未获取到定位" ||
            normalized == "未授权定位" ||
            normalized == "请先同意隐私政策"
    }

    /**
     * Returns null when the snapshot has no city, district or display name, even if it has codes.
     * Blank strings become null so they never reach the region query.
     */
    private fun CurrentLocationSnapshot.toResolvedLocationOrNull(): SquareResolvedLocation? {
        if (cityName.isNullOrBlank() && districtName.isNullOrBlank() && displayName.isNullOrBlank()) {
            return null
        }
        return SquareResolvedLocation(
            name = displayName?.takeIf { it.isNotBlank() }
                ?: address?.takeIf { it.isNotBlank() }
                ?: formattedAddress?.takeIf { it.isNotBlank() }
                ?: "当前位置",
            lat = latitude,
            lon = longitude,
            cityName = cityName?.takeIf { it.isNotBlank() },
            districtName = districtName?.takeIf { it.isNotBlank() },
            cityAdcode = cityCode?.takeIf { it.isNotBlank() },
            districtAdcode = districtCode?.takeIf { it.isNotBlank() }
        )
    }

    /**
     * Accuracy and capture time are carried over so that later readings can be compared against
     * the snapshot.
     */
    private fun CurrentLocationSnapshot.toMapLocationReading(): MapLocationReading {
        return MapLocationReading(toCoordinate(), accuracyMeters, capturedAtMs)
    }

    /**
     * Maps message id to distance in meters. The map is empty without user coordinates. A message
     * at exactly 0.0, 0.0 gets no entry, and for duplicate ids the later item's distance wins.
     */
    private fun calculateDistances(
        items: List<SquareMessage>,
        userLat: Double?,
        userLon: Double?
    ): Map<String, Double> {
        if (userLat == null || userLon == null) return emptyMap()
        return buildMap {
            items.forEach { item ->
                // Messages without coordinates get no distance
                if (item.latitude == 0.0 && item.longitude == 0.0) {
                    return@forEach
                }
                put(item.id, MapManager.haversineDistanceMeters(
                    item.latitude,
                    item.longitude,
                    userLat,
                    userLon
                ))
            }
        }
    }

    fun dismissLocationPermissionDialog() {
        _uiState.value = _uiState.value.copy(
            showLocationPermissionDialog = false
        )
    }

    fun requestLocationPermissionDialog() {
        _uiState.value = _uiState.value.copy(
            showLocationPermissionDialog = true
        )
    }

    /**
     * A grant keeps any coordinates and reloads, and that reload sets the real label. A denial
     * clears coordinates, distances, codes and the city tab, and does not reload.
     */
    fun onLocationPermissionResult(granted: Boolean) {
        _uiState.value = _uiState.value.copy(
            currentLocationName = if (granted) "定位中..." else "未授权定位",
            currentLat = if (granted) _uiState.value.currentLat else null,
            currentLon = if (granted) _uiState.value.currentLon else null,
            distanceByMessageId = if (granted) _uiState.value.distanceByMessageId else emptyMap(),
            showLocationPermissionDialog = false
        )
        if (!granted) {
            currentCityAdcode = null
            currentDistrictAdcode = null
            _uiState.value = _uiState.value.copy(
                currentCityTabName = null
            )
        }
        if (granted) {
            loadFeed()
        }
    }

    /**
     * Ignored while a page is loading or when the last response said there is no more.
     */
    fun loadMore() {
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMore) return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingMore = true)
            try {
                // No argument is passed, so the filter uses the stored city code from the latest
                // snapshot or geocode.
                val regionQuery = buildRegionQuery()
                if (feedScope == SquareFeedScope.Discover) {
                    val response = api.fetchRecommendSquareList(
                        RecommendSquareListParams(
                            _uiState.value.nextOffset,
                            pageSize.toLong(),
                            _uiState.value.currentLat,
                            _uiState.value.currentLon,
                            feedScope.wireValue,
                            cityAdcode = regionQuery.cityAdcode,
                            districtAdcode = regionQuery.districtAdcode
                        )
                    )
                    val newItems = response.data.map { it.toSquareMessage() }
                    // An empty page ends paging even if the response still reported more.
                    if (newItems.isEmpty()) {
                        _uiState.value = _uiState.value.copy(
                            isLoadingMore = false,
                            hasMore = false
                        )
                        return@launch
                    }
                    // New entries overwrite existing ones with the same id. Distances use the
                    // coordinates currently held in the state.
                    val mergedDistances = _uiState.value.distanceByMessageId +
                        calculateDistances(
                            newItems,
                            _uiState.value.currentLat,
                            _uiState.value.currentLon
                        )
                    _uiState.value = _uiState.value.copy(
                        items = _uiState.value.items + newItems,
                        distanceByMessageId = mergedDistances,
                        isLoadingMore = false,
                        hasMore = response.hasMore,
                        nextOffset = response.nextOffset
                    )
                } else {
                    // Non-Discover scopes page by number, starting from page 1 set by the first
                    // load or a refresh.
                    val nextPage = _uiState.value.currentPage + 1
                    val response = api.listMessages(
                        nextPage,
                        pageSize,
                        lat = _uiState.value.currentLat,
                        lon = _uiState.value.currentLon,
                        feedScope = feedScope.wireValue,
                        cityAdcode = regionQuery.cityAdcode,
                        districtAdcode = regionQuery.districtAdcode
                    )
                    if (response.data.isEmpty()) {
                        _uiState.value = _uiState.value.copy(
                            isLoadingMore = false,
                            hasMore = false
                        )
                        return@launch
                    }
                    val mergedDistances = _uiState.value.distanceByMessageId +
                        calculateDistances(
                            response.data,
                            _uiState.value.currentLat,
                            _uiState.value.currentLon
                        )
                    _uiState.value = _uiState.value.copy(
                        items = _uiState.value.items + response.data,
                        distanceByMessageId = mergedDistances,
                        isLoadingMore = false,
                        hasMore = response.hasMore,
                        nextOffset = response.nextOffset,
                        currentPage = nextPage
                    )
                }
            } catch (e: Exception) {
                // A failure only clears the loading flag. hasMore is unchanged, so a later call
                // retries the same page or offset.
                _uiState.value = _uiState.value.copy(isLoadingMore = false)
            }
        }
    }

    /**
     * Acceptable only if the message is published with time left and the viewer is within range. A
     * non-positive range defaults to 50 m, so a distance of 50 passes and 50.1 fails. An unknown
     * distance passes.
     */
    fun canAcceptInSquare(
        message: SquareMessage,
        distanceMeters: Double?
    ): Boolean {
        if (message.status != "PUBLISHED") return false
        if (message.countdownSeconds <= 0L) return false
        val acceptRangeMeters = if (message.acceptRangeMeters > 0) message.acceptRangeMeters else 50
        return distanceMeters == null || !(distanceMeters > acceptRangeMeters)
    }
}
