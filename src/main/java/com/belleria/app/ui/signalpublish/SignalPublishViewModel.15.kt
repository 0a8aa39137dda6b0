package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.dedupePoiItems
import com.belleria.app.util.FileLog
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.MapPlaceSuggestion
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 信号发布表单状态持有者（[ViewModel] 子类）。
 */
class SignalPublishViewModel : ViewModel() {

  companion object {
    private const val POI_PICKER_SEARCH_DEBOUNCE_MS = 280L
    private val nationwidePoiQueryHint =
        Regex(
            "(国道|省道|高速|省离|绕城|互通|车站|货运|服务区|收费站|界碑|村委|街道办|乡政府|镇政府|大厦|" +
                "工业区|开发区|高速收费站|市场|广场|超市|医院|商场|宾馆|快捷酒店|公园|景区|风景区|文化馆|体育馆|" +
                "菜场|农贸市场|修车厂|维修点|机场|寺|庙|雁江|东至多用|东至多用工业区|\\b(?:S|G|X)\\d+\\b)",
        )
  }

  private val _uiState = MutableStateFlow(SignalPublishUiState())

    fun onPoiPickerSearchQuery(raw: String) {
        val q = raw.trim()
        // A blank query loads the default city-scoped list at once, with no debounce.
        if (q.isEmpty()) {
            poiPickerSearchJob?.cancel()
            viewModelScope.launch {
                _uiState.value = _uiState.value.copy(poiPickerLoading = true)
                try {
                    val (items, _, fullCityName) = loadPoiPickerDefaultCityScoped()
                    _uiState.value = _uiState.value.copy(
                        poiPickers = items,
                        poiPickerLoading = false,
                        poiPickerFullCityName = fullCityName,
                    )
                } catch (e: Exception) {
                    // On failure the list is cleared, but poiPickerFullCityName keeps its previous
                    // value.
                    FileLog.e("SignalPublishVM", "loadPoiPickerItemsNow empty query failed", e)
                    _uiState.value = _uiState.value.copy(
                        poiPickers = emptyList(),
                        poiPickerLoading = false,
                    )
                }
            }
            return
        }
        // Cancelling the pending search stops an older, slower query from overwriting newer
        // results.
        poiPickerSearchJob?.cancel()
        poiPickerSearchJob =
            viewModelScope.launch {
                delay(POI_PICKER_SEARCH_DEBOUNCE_MS)
                // Cancellation during the 280 ms delay normally ends the job; this check also
                // stops it before searching.
                if (!isActive) return@launch
                loadPoiPickerItemsNow(q)
            }
    }

    private var poiPickerSearchJob: Job? = null

    private fun shouldUseNationwidePoiTextSearch(query: String): Boolean {
        val q = query.trim()
        if (q.isEmpty()) return false
        // Any substring match counts, e.g. "G318" matches through the S/G/X route-number pattern.
        return nationwidePoiQueryHint.containsMatchIn(q)
    }

    /** 返回 (POI 列表, 短城市名, 展示用城市名)。 */
    private suspend fun loadPoiPickerDefaultCityScoped(): Triple<List<PoiItem>, String, String> {
        val p = _uiState.value.location
        // 无定位时使用默认坐标
        val lat = p?.latitude ?: 30.6595
        val lng = p?.longitude ?: 104.0657
        val region =
            p?.let { loc ->
                runCatching { MapManager.reverseGeocode(loc.latitude, loc.longitude) }.getOrNull()
            }
        // An address with empty administrative fields gives nearby places only, with both city
        // names empty.
        if (region != null && region.isAdministrativeRegionEmpty()) {
            val nearby =
                if (p == null) {
                    emptyList<MapPlaceSuggestion>()
                } else {
                    runCatching {
                        // This evaluates to 5000; the cap keeps the radius at 50,000 or below.
                        MapManager.searchNearbyPlaces(lat, lng, 5000.coerceAtMost(50_000))
                    }.getOrNull().orEmpty()
                }.map { mapSuggestionToPoiItem(it) }
            return Triple(dedupePoiItems(nearby), "", "")
        }

        val rawCity = region?.cityName?.trim()?.takeIf { it.isNotBlank() } ?: "成都"
        var displayCity = formatDisplayCityNameFromRaw(rawCity)

        val districtGuess = region?.districtName?.trim()?.takeIf { it.isNotBlank() }
        // Prefer the district name, else the city with "市" removed, e.g. "成都市" becomes "成都".
        val kwCity =
            districtGuess?.takeIf { it.isNotBlank() }
                ?: rawCity.removeSuffix("市").takeIf { it.isNotBlank() }
                ?: rawCity

        // This call has no runCatching, so its failure reaches the caller's catch and clears the
        // list.
        val gcd =
            MapManager.searchPlacesByKeywordInCity(kwCity, rawCity)

        val nearbyFast =
            runCatching {
                MapManager.searchNearbyPlaces(lat, lng, 5000.coerceAtMost(50_000))
            }.getOrDefault(emptyList()).map { mapSuggestionToPoiItem(it) }
        val gcdItems = gcd.map { mapSuggestionToPoiItem(it) }
        // Nearby places come before keyword results when the two lists are merged and
        // deduplicated.
        val merged = dedupePoiItems(nearbyFast + gcdItems)
        val shortCity =
            rawCity.removeSuffix("市").takeIf { it.isNotBlank() } ?: rawCity
        return Triple(merged, shortCity, displayCity)
    }
}
