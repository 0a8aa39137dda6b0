package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.util.FileLog
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.MapReverseGeocodeResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SignalPublishViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    // Resolves the centre of a city; falls back to the default city when the label is blank.
    // Any failure of the lookup yields null.
    private suspend fun resolveCityCenterCoordinate(cityLabel: String): MapCoordinate? {
        val city = cityLabel.trim().ifBlank { formatDisplayCityNameFromRaw("成都") }
        return try {
            MapManager.resolvePlaceToCoordinate(city, city)
        } catch (t: Throwable) {
            null
        }
    }

    private suspend fun ensureCityCoordinateForCityOnlySelection() {
        val st = _uiState.value
        if (!isCityOnlySelection(st)) return
        // A cached coordinate skips the network lookup.
        if (st.cityResolvedCoordinate != null) return
        val city = st.currentCityLabel.trim().ifBlank { formatDisplayCityNameFromRaw("成都") }
        // A failed lookup stores nothing, so a later call tries again.
        val resolved = resolveCityCenterCoordinate(city) ?: return
        // Reads the state again after the suspending lookup, so changes made while it ran are kept
        // and only the coordinate is replaced.
        _uiState.value = _uiState.value.copy(cityResolvedCoordinate = resolved)
    }

    // Returns [longitude, latitude]: the selected POI first, then the city centre, then the device location.
    private suspend fun resolvePublishGeo(state: SignalPublishUiState): List<Double>? {
        val poiGeo = state.selectedPoiItem?.geo
        // A geo list with fewer than two entries falls through to the city or device location.
        if (poiGeo != null && poiGeo.size >= 2) return poiGeo

        if (isCityOnlySelection(state)) {
            val cached = state.cityResolvedCoordinate
            // The coordinate resolved here is returned but not stored in state.
            val resolved = cached ?: resolveCityCenterCoordinate(
                state.currentCityLabel.trim().ifBlank { formatDisplayCityNameFromRaw("成都") }
            )
            if (resolved != null) return listOf(resolved.longitude, resolved.latitude)
        }

        // Null when there is no POI, no city coordinate and no device location.
        val loc = state.location ?: return null
        return listOf(loc.longitude, loc.latitude)
    }

    private fun formatDisplayCityName(reverse: MapReverseGeocodeResult?): String {
        if (reverse == null) return ""
        if (reverse.isAdministrativeRegionEmpty()) return ""
        val raw = reverse.cityName.trim()
        if (raw.isEmpty()) return ""
        return formatDisplayCityNameFromRaw(raw)
    }

    // Appends the "市" suffix unless it is already there or the name is a single character.
    private fun formatDisplayCityNameFromRaw(cityParam: String): String {
        val raw = cityParam.trim()
        if (raw.isEmpty()) return "成都"
        // For example, "成都" becomes "成都市", while "成都市" and any one-character name stay unchanged.
        return if (raw.endsWith("市") || raw.length <= 1) raw else raw + "市"
    }

    fun clearPoiSelection() {
        _uiState.value = _uiState.value.copy(
            selectedLocationLabel = "",
            locationCleared = true,
            selectedPoiItem = null,
            selectedPoiAddress = null,
            cityResolvedCoordinate = null
        )
    }

    fun selectCurrentCityAsDefault() {
        val city = _uiState.value.currentCityLabel.trim().ifBlank { formatDisplayCityNameFromRaw("成都") }
        _uiState.value = _uiState.value.copy(
            selectedLocationLabel = city,
            locationCleared = false,
            selectedPoiItem = null,
            selectedPoiAddress = null
        )
        viewModelScope.launch {
            val resolved = resolveCityCenterCoordinate(city)
            if (resolved != null) {
                // Uses fresh state after the suspension. A null result leaves the state unchanged.
                _uiState.value = _uiState.value.copy(cityResolvedCoordinate = resolved)
            }
        }
    }

    fun fetchNearbyForPicker() {
        preparePoiPicker()
    }

    fun preparePoiPicker() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(poiPickerLoading = true)
            try {
                val (items, _, city) = loadPoiPickerDefaultCityScoped()
                _uiState.value = _uiState.value.copy(
                    poiPickerItems = items,
                    poiPickerLoading = false,
                    poiPickerInitialQuery = "",
                    poiPickerCity = city
                )
                // Runs after the items are published, so the picker does not wait on the city
                // lookup.
                ensureCityCoordinateForCityOnlySelection()
            } catch (e: Exception) {
                FileLog.e("SignalPublishVM", "preparePoiPicker failed", e)
                // Resets the loading flag on failure too, so the picker never stays loading.
                _uiState.value = _uiState.value.copy(
                    poiPickerItems = emptyList(),
                    poiPickerLoading = false,
                    poiPickerInitialQuery = ""
                )
            }
        }
    }

    fun clearPoiPickerInitialQuery() {
        _uiState.value = _uiState.value.copy(poiPickerInitialQuery = "")
    }

}
