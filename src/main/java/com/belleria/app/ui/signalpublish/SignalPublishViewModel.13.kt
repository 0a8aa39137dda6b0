package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.dedupePoiItems
import com.belleria.core.common.integration.MapManager
import kotlinx.coroutines.flow.MutableStateFlow

class SignalPublishViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())
    @Volatile
    private var shouldAutoSelectNearestPoi: Boolean = false

    /** 编辑模式：不做默认 POI/城市补全。 */
    private suspend fun applyDefaultCityLocationDisplay() {
        if (_uiState.value.isEditMode) return
        if (_uiState.value.phase != PublishPhase.Preview) return
        val preUi = _uiState.value
        val shouldInitDefault =
            preUi.editedPoiName.isBlank() &&
                preUi.selectedPoiItem == null &&
                preUi.matchedPoiId.isNullOrBlank() &&
                !preUi.locationExplicitlyHidden
        val w = preUi.location
        if (w == null) {
            if (shouldInitDefault) {
                clearPoiSelection()
                _uiState.value = _uiState.value.copy(currentCityLabel = "")
            }
            return
        }
        val rev = runCatching { MapManager.reverseGeocode(w.latitude, w.longitude) }.getOrNull()
        // Geocoding succeeded but gave no region or city, so the label is cleared and no POI
        // lookup runs.
        if (rev != null && (rev.isAdministrativeRegionEmpty() || rev.cityName.isBlank())) {
            if (shouldInitDefault) clearPoiSelection()
            _uiState.value = _uiState.value.copy(currentCityLabel = "")
            return
        }
        // The fixed default city is used only when reverse geocoding failed (null).
        val displayCity = rev?.cityName?.trim()?.let(::formatDisplayCityNameFromRaw)
            ?: formatDisplayCityNameFromRaw("成都")
        // The user already chose or hid a location, so only the city label is refreshed, and only
        // from a real geocode result.
        if (!shouldInitDefault) {
            if (rev != null) {
                _uiState.value = preUi.copy(currentCityLabel = displayCity)
            }
            return
        }
        val merged = loadMergedNearbyPoiItemsForSignal(w.latitude, w.longitude)
        val first = nearestPoiItem(merged, w.latitude, w.longitude)
        if (first != null && first.name.trim().isNotBlank()) {
            shouldAutoSelectNearestPoi = false
            val ll = locationFromPoiGeoOrNull(first)
            _uiState.value = preUi.copy(
                editedPoiName = first.name.trim(),
                selectedPoiItem = first,
                matchedPoiId = first.poiId.takeIf { it.isNotBlank() },
                location = ll ?: w,
                currentCityLabel = displayCity,
                cityResolvedCoordinate = null,
            )
        } else {
            applyDefaultCityOnlyFallback(displayCity)
        }
    }

    private suspend fun applyDefaultCityOnlyFallback(displayCityRaw: String) {
        val city = displayCityRaw.trim()
        if (city.isEmpty()) {
            clearPoiSelection()
            _uiState.value = _uiState.value.copy(currentCityLabel = "")
            return
        }
        val center = resolveCityCenterCoordinate(city)
        _uiState.value =
            _uiState.value.copy(
                editedPoiName = city,
                locationExplicitlyHidden = false,
                selectedPoiItem = null,
                matchedPoiId = null,
                currentCityLabel = city,
                cityResolvedCoordinate = center ?: _uiState.value.cityResolvedCoordinate,
            )
    }

    private suspend fun loadMergedNearbyPoiItemsForSignal(lat: Double, lng: Double): List<PoiItem> {
        val rawMapSugs =
            runCatching { MapManager.searchNearbyPlaces(lat, lng, 50000) }
                .getOrNull() ?: emptyList()
        // An empty or failed nearby search falls back to a single anchor item built from reverse
        // geocoding.
        if (rawMapSugs.isNotEmpty()) {
            val mapItems = rawMapSugs.map(::mapSuggestionToPoiItem)
            return dedupePoiItems(mapItems)
        }
        val rev = runCatching { MapManager.reverseGeocode(lat, lng) }.getOrNull()
        if (rev != null && !rev.isAdministrativeRegionEmpty()) {
            val anchor = anchorNameFromReverse(rev)
            if (anchor.isBlank()) return emptyList()
            return dedupePoiItems(
                listOf(
                    PoiItem(
                        "",
                        anchor,
                        anchorAddressFromReverse(rev),
                        listOf(lng, lat),
                        "",
                        null,
                        null,
                        "",
                        null,
                    ),
                ),
            )
        }
        return emptyList()
    }

    private fun nearestPoiItem(items: List<PoiItem>, lat: Double, lng: Double): PoiItem? {
        return items
            .asSequence()
            .filter { it.name.trim().isNotBlank() && it.name.trim() != "当前位置" }
            .minByOrNull { poi ->
                poi.distanceMeters ?: run {
                    // A missing coordinate falls back to the origin's own value, so an item with
                    // no geo at all gets distance 0 and ranks nearest.
                    val pLat = poi.geo.getOrNull(1) ?: lat
                    val pLng = poi.geo.getOrNull(0) ?: lng
                    MapManager.haversineDistanceMeters(lat, lng, pLat, pLng)
                }
            }
    }

    /**
     * 仅选中了行政区、未选 POI（与城市名一致）。
     */
    private fun isCityOnlySelection(state: SignalPublishUiState): Boolean {
        if (state.locationExplicitlyHidden) return false
        if (state.selectedPoiItem != null) return false
        if (!state.matchedPoiId.isNullOrBlank()) return false
        val city = state.currentCityLabel.trim()
        if (city.isEmpty()) return false
        // Trimmed and case-insensitive, so a label typed with different spacing or case still
        // counts as city-only.
        return state.editedPoiName.trim().equals(city, ignoreCase = true)
    }

}
