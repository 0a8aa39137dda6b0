package com.belleria.app.ui.signalpublish

import android.location.Location
import androidx.lifecycle.ViewModel
import com.belleria.app.data.model.CreatePoiRequest
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.dedupePoiItems
import com.belleria.app.util.FileLog
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.common.integration.MapReverseGeocodeResult
import kotlinx.coroutines.flow.MutableStateFlow

class SignalPublishViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    @Volatile private var shouldAutoSelectNearestPoi: Boolean = false

    /**
     * 将地图搜索建议转为 [PoiItem]；建议未带距离时，按当前定位（无定位时用默认坐标）估算直线距离。
     */
    private fun mapSuggestionToPoiItem(suggestion: MapPlaceSuggestion): PoiItem {
        // A missing coordinate becomes 0.0, and a zero latitude or longitude makes the computed
        // distance null rather than a distance from the origin.
        val lat = suggestion.latitude ?: 0.0
        val lng = suggestion.longitude ?: 0.0
        val idTrim = suggestion.poiId?.takeIf { it.isNotBlank() }
        val fromLatLng =
            if (lat != 0.0 && lng != 0.0) {
                val cur = _uiState.value.location
                // Without a current location, distance is measured from this fixed fallback point.
                val refLat = cur?.latitude ?: 30.6595
                val refLng = cur?.longitude ?: 104.0657
                // Identical coordinates give 0.0 directly, without calling the haversine helper.
                if (refLat == lat && refLng == lng) {
                    0.0
                } else {
                    MapManager.haversineDistanceMeters(refLat, refLng, lat, lng)
                }
            } else {
                null
            }
        // geo is stored as [longitude, latitude], the order that locationFromPoiGeoOrNull reads
        // back. A distance supplied by the suggestion takes precedence over the computed one.
        return PoiItem(
            "",
            suggestion.name,
            suggestion.address,
            listOf(lng, lat),
            "",
            null,
            idTrim,
            "",
            suggestion.distanceMeters ?: fromLatLng,
        )
    }

    private fun anchorNameFromReverse(reverse: MapReverseGeocodeResult?): String =
        reverse?.address?.ifBlank { null }
            ?: reverse?.streetName?.ifBlank { null }
            ?: reverse?.formattedAddress?.ifBlank { null }.orEmpty()

    private fun anchorAddressFromReverse(reverse: MapReverseGeocodeResult?): String =
        reverse?.formattedAddress?.ifBlank { null }
            ?: reverse?.address?.ifBlank { null }.orEmpty()

    private suspend fun loadPoiPickerItemsNow(keywordRaw: String) {
        val keyword = keywordRaw.trim()
        // A blank keyword leaves the picker state unchanged: the loading flag is not set and the
        // existing items stay.
        if (keyword.isBlank()) {
            return
        }
        val origin = _uiState.value.location
        _uiState.value = _uiState.value.copy(
            poiPickerLoadingMore = true,
        )
        try {
            val merged = when {
                origin == null ->
                    MapManager.searchPlacesByKeywordNationwide(
                        keyword,
                        "050000|060000|080000|090000|110000|120000|140000|150000|190000",
                    )
                        .map { mapSuggestionToPoiItem(it) }
                        .dedupePoiItems()
                shouldUseNationwidePoiTextSearch(keyword) -> {
                    MapManager.searchPlacesByKeywordNationwide(
                        keyword,
                        "050000|060000|080000|090000|110000|120000|140000|150000|190000",
                    )
                        .map { mapSuggestionToPoiItem(it) }
                        .dedupePoiItems()
                }
                else -> {
                    val city =
                        runCatching {
                            // A failed reverse geocode is treated as an unknown city, so only
                            // nationwide results are used.
                            MapManager.reverseGeocode(origin.latitude, origin.longitude)?.cityName
                        }
                            .getOrNull()
                            ?.trim()
                            ?.takeIf { it.isNotBlank() }
                    val localResults =
                        if (city != null) {
                            MapManager.searchPlacesByKeywordInCity(
                                keyword,
                                city,
                                "050000|060000|080000|090000|110000|120000|140000|150000|190000",
                            )
                        } else {
                            emptyList()
                        }
                    val nationwideResults =
                        MapManager.searchPlacesByKeywordNationwide(
                            keyword,
                            "050000|060000|080000|090000|110000|120000|140000|150000|190000",
                        )
                    val mergedPoisRaw =
                        when {
                            localResults.isEmpty() -> nationwideResults.map { mapSuggestionToPoiItem(it) }
                            nationwideResults.isEmpty() -> localResults.map { mapSuggestionToPoiItem(it) }
                            else -> {
                                // 城市内结果优先，全国结果只补充名称未出现过的项
                                val seen = HashSet<String>()
                                val base = localResults.map { mapSuggestionToPoiItem(it) }
                                // seen.add returns false for a name already present. Nationwide
                                // items whose trimmed name matches a city result, or an earlier
                                // nationwide item, are therefore dropped. For example, with local
                                // [A, B] and nationwide [B, C, C], the result is [A, B, C].
                                base.forEach { seen.add(it.name.trim()) }
                                base +
                                    nationwideResults
                                        .map { mapSuggestionToPoiItem(it) }
                                        .filter { seen.add(it.name.trim()) }
                            }
                        }
                    mergedPoisRaw.dedupePoiItems()
                }
            }
            _uiState.value = _uiState.value.copy(
                poiPickerItems = merged,
                poiPickerLoadingMore = false,
            )
        } catch (e: Exception) {
            // On any failure the picker list is cleared rather than left stale.
            FileLog.e("SignalPublishVM", "loadPoiPickerItemsNow failed", e)
            _uiState.value = _uiState.value.copy(
                poiPickerItems = emptyList(),
                poiPickerLoadingMore = false,
            )
        }
    }

    private fun createPoiRequestForPublish(
        name: String,
        geo: List<Double>,
        selectedPoi: PoiItem?,
        gaodePoiIdForFeed: String?,
    ): CreatePoiRequest {
        // The provider and the id use the same trimmed, non-empty test. A whitespace-only id
        // therefore gives "ugc" with a null id.
        val provider = if (!gaodePoiIdForFeed?.trim().isNullOrEmpty()) "gaode" else "ugc"
        return CreatePoiRequest(
            name,
            geo,
            provider,
            selectedPoi?.description?.trim().orEmpty(),
            gaodePoiIdForFeed?.trim()?.takeIf { it.isNotEmpty() },
        )
    }

    /** 从 POI 选择列表选中一项：记为已选 POI，并把定位移到该 POI 坐标（无坐标时保留当前定位）。 */
    fun selectPoiFromPicker(item: PoiItem) {
        shouldAutoSelectNearestPoi = false
        val anchorFromPoiGeo = locationFromPoiGeoOrNull(item)
        _uiState.value =
            _uiState.value.copy(
                poiSearchQuery = item.name,
                showPoiPicker = false,
                selectedPoi = item,
                selectedGaodePoiId = item.poiId?.takeIf { id -> id.isNotBlank() },
                location = anchorFromPoiGeo ?: _uiState.value.location,
                poiSubmitError = null,
            )
    }

    private fun locationFromPoiGeoOrNull(poi: PoiItem): Location? {
        // With fewer than two geo values this returns null, and the caller keeps the current
        // location.
        if (poi.geo.size < 2) return null
        return Location("poi_geo").apply {
            longitude = poi.geo[0]
            latitude = poi.geo[1]
        }
    }

    // 匹配正文中的 #话题，分组 1 为话题内容
    private val hashtagBodyRegex = Regex(
        """#([^\s#]{2,24}?)(?=(?:[\s.,!?…：:；;、，。（）()\[\]【】]|$)|[#＃])"""
    )

    private fun extractOrderedUniqueTagsFromDescription(description: String): List<String> {
        // Keys are lowercased, so "#Tag" and "#tag" count once. The first spelling is kept, and at
        // most 10 tags are returned.
        val ordered = LinkedHashSet<String>()
        val outUnique = ArrayList<String>()
        for (mr in hashtagBodyRegex.findAll(description)) {
            // Tokens that normalizeTagToken rejects are skipped and do not count toward the limit.
            val token = normalizeTagToken(mr.groupValues[1]) ?: continue
            val key = token.lowercase()
            if (ordered.add(key)) {
                outUnique.add(token)
                if (outUnique.size >= 10) break
            }
        }
        return outUnique
    }
}
