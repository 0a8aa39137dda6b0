package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto
import com.belleria.feature.lumi.data.GoPlayGroupDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi,
) : ViewModel() {

    private val _mapActivities = MutableStateFlow<List<GoPlayActivityMapLiteDto>>(emptyList())
    private val _recommendedGroups = MutableStateFlow<List<GoPlayGroupDto>>(emptyList())
    private val _isLoading = MutableStateFlow(false)
    private val _currentLocationSnapshot = MutableStateFlow<CurrentLocationSnapshot?>(null)
    private val _mapCenter = MutableStateFlow(MapCoordinate(30.6595, 104.0657))
    private val _searchKeyword = MutableStateFlow("")
    private val _searchResults = MutableStateFlow<List<GoPlayActivityItemDto>>(emptyList())
    private val _activityTags = MutableStateFlow<List<String>>(emptyList())
    private val _selectedQuickTag = MutableStateFlow<String?>(null)

    private var currentCameraZoom: Float = RecommendGrid.DEFAULT_ZOOM
    private var currentScaleDistanceMeters: Int = 0
    private var currentQueryRadiusMeters: Int? = null
    private var lastRecommendCenter: MapCoordinate? = null
    private var lastRecommendZoom: Float? = null
    private var recommendDebounceJob: Job? = null

    private fun bootstrap() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val snapshot = CurrentLocationCenter.resolveSnapshotForMapEntryOrNull()
                _currentLocationSnapshot.value = snapshot
                // Fall back to a fixed default center when no location is available
                _mapCenter.value = snapshot?.toCoordinate() ?: MapCoordinate(30.6595, 104.0657)

                val groupsResponse = api.getGroupRecommend()
                if (groupsResponse.isSuccessful) {
                    _recommendedGroups.value = groupsResponse.body()?.groups ?: emptyList()
                }

                // An exception from the groups call skips this request. A failed response keeps
                // the previous tags.
                val tagsResponse = api.listActivityTags()
                if (tagsResponse.isSuccessful) {
                    _activityTags.value = tagsResponse.body()?.tags ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _isLoading.value = false
                bumpProgrammaticCamera()

                // Launched separately so the loading flag is already cleared. It only refreshes
                // the snapshot and leaves the map center where the camera is.
                viewModelScope.launch {
                    syncCurrentLocationSnapshot(applyToMapCenter = false)
                }
            }
        }
    }

    fun refresh() {
        // Drop a pending debounced reload so it does not repeat this forced fetch.
        recommendDebounceJob?.cancel()
        viewModelScope.launch {
            // A whitespace-only keyword counts as no search. Any other keyword skips the map
            // reload.
            if (_searchKeyword.value.trim().isNotEmpty()) return@launch
            fetchMapActivities(
                _mapCenter.value,
                currentCameraZoom,
                currentQueryRadiusMeters,
                true,
            )
        }
    }

    suspend fun syncCurrentLocationSnapshot(applyToMapCenter: Boolean = false): CurrentLocationSnapshot? {
        // A null result keeps the previous snapshot and map center.
        val snapshot = CurrentLocationCenter.resolveSnapshotForMapEntryOrNull() ?: return null
        _currentLocationSnapshot.value = snapshot
        if (applyToMapCenter) {
            _mapCenter.value = snapshot.toCoordinate()
            bumpProgrammaticCamera()
        }
        return snapshot
    }

    fun onMapCameraIdle(
        centerLat: Double,
        centerLng: Double,
        zoom: Float,
        scaleDistanceMeters: Int,
        queryRadiusMeters: Int,
    ) {
        val center = MapCoordinate(centerLat, centerLng)
        // Camera state is recorded even during a search, so refresh() after the keyword is cleared
        // uses the latest camera.
        currentCameraZoom = zoom
        currentScaleDistanceMeters = scaleDistanceMeters
        currentQueryRadiusMeters = queryRadiusMeters
        _mapCenter.value = center

        if (_searchKeyword.value.trim().isNotEmpty()) return
        // Zoomed out too far: clear the map activities instead of loading
        if (scaleDistanceMeters > 20000) {
            // Cancel any queued reload so it cannot refill the list that is cleared here.
            recommendDebounceJob?.cancel()
            _isLoading.value = false
            if (_mapActivities.value.isNotEmpty()) _mapActivities.value = emptyList()
            dismissActivityCard()
            lastRecommendCenter = null
            lastRecommendZoom = null
            return
        }
        if (!shouldReloadFor(center, zoom)) return

        recommendDebounceJob?.cancel()
        // Debounce reloads while the camera keeps settling
        recommendDebounceJob = viewModelScope.launch {
            delay(800L)
            // Uses the values captured at this idle event, not the fields, which later camera
            // events may overwrite.
            fetchMapActivities(center, zoom, queryRadiusMeters, false)
        }
    }

    fun onSearchKeywordChanged(keyword: String) {
        _searchKeyword.value = keyword
        // The quick tag stays selected only while the trimmed keyword still equals it.
        if (_selectedQuickTag.value != keyword.trim()) {
            _selectedQuickTag.value = null
        }
        // Only clearing is handled here. A non-blank keyword does not start a search.
        if (keyword.isBlank()) {
            _searchResults.value = emptyList()
        }
    }

}
