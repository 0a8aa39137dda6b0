/*
 * Builds POI candidate lists for the GoPlay publish place picker and converts positions into
 * Android Location objects. Map suggestions are turned into PoiItem values whose geo list holds
 * longitude then latitude, and locationFromPoi reads that same order back. loadDefaultCityScoped
 * fills the initial list from reverse geocoding plus nearby and in-city keyword searches.
 * loadItemsForQuery picks between nationwide and nearby search based on the location and the query
 * text. Each list is passed through dedupePoiItems before it is returned.
 */
package com.belleria.app.ui.goplaypublish

import android.location.Location
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.dedupePoiItems
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.common.integration.MapReverseGeocodeResult

/** GoPlay 发布：POI 候选与地理定位辅助。 */
object GoPlayPublishPoiPickerSupport {

    private const val POI_AROUND_MAX_RADIUS_METERS = 50_000

    /** 含空白、行政区划字样时视为跨城市检索词。 */
    private val nationwidePoiQueryHint =
        Regex("[\\s\u3000]+|[\u4e00-\u9fff]{2,}[省市县区旗](?=\\S)|自治州|自治区|特别行政区")

    /**
     * Missing coordinates become 0.0, and a blank poiId becomes null.
     */
    fun mapSuggestionToPoiItem(s: MapPlaceSuggestion): PoiItem =
        PoiItem(
            "",
            s.name,
            s.address,
            listOf(
                s.longitude ?: 0.0,
                s.latitude ?: 0.0
            ),
            "",
            null,
            s.poiId?.takeIf { it.isNotBlank() },
            "",
            null
        )

    /** 去掉末尾「市」用于显示；为空时返回「当前城市」。 */
    fun formatDisplayCityNameFromRaw(cityParam: String): String {
        val t = cityParam.trim()
        if (t.isEmpty()) return "当前城市"
        // ifBlank keeps the input when only the suffix was present: "市" gives "市", not "".
        return t.removeSuffix("市").ifBlank { t }
    }

    fun formatDisplayCityName(reverse: MapReverseGeocodeResult?): String {
        val city = reverse?.cityName?.trim().orEmpty()
        // A null result or a blank cityName falls back to "成都".
        return formatDisplayCityNameFromRaw(city.ifEmpty { "成都" })
    }

    /**
     * 默认 POI 城市范围内初始列表，返回（列表，城市短名，显示标题）。
     */
    suspend fun loadDefaultCityScoped(latitude: Double, longitude: Double): Triple<List<PoiItem>, String, String> {
        // A reverse-geocode failure is swallowed to null, which leads to the "成都" fallback.
        val reverse = runCatching { MapManager.reverseGeocode(latitude, longitude) }.getOrNull()
        val cityForPoi = reverse?.cityName?.trim()?.takeIf { it.isNotBlank() } ?: "成都"
        val title = formatDisplayCityNameFromRaw(cityForPoi)
        val cityShort = cityForPoi.removeSuffix("市").ifBlank { cityForPoi }
        // The district name, or else the city short name, becomes the keyword for the in-city
        // search.
        val district = reverse?.districtName?.trim()?.takeIf { it.isNotBlank() } ?: cityShort
        // Unlike the two other map calls, this one is not wrapped in runCatching, so its exception
        // reaches the caller.
        val kwWide = MapManager.searchPlacesByKeywordInCity(district, cityForPoi)
        // Evaluates to 5000, since 5000 is below the 50_000 cap.
        val radiusMeters = 5000.coerceAtMost(POI_AROUND_MAX_RADIUS_METERS)
        val nearby = runCatching {
            MapManager.searchNearbyPlaces(latitude, longitude, radiusMeters)
        }.getOrElse { emptyList() }
        // Nearby results are placed ahead of the in-city keyword results before deduping.
        val items = dedupePoiItems(
            nearby.map { mapSuggestionToPoiItem(it) } + kwWide.map { mapSuggestionToPoiItem(it) }
        )
        return Triple(items, cityShort, title)
    }

    private fun shouldUseNationwidePoiTextSearch(query: String): Boolean {
        val q = query.trim()
        if (q.isEmpty()) return false
        return nationwidePoiQueryHint.containsMatchIn(q)
    }

    /**
     * 无定位时仅全国检索；有定位时按周边检索，并在周边为空时全国补全。
     */
    suspend fun loadItemsForQuery(query: String, location: Location?): List<PoiItem> {
        val q = query.trim()
        if (q.isEmpty()) return emptyList()
        if (location == null) {
            return dedupePoiItems(
                MapManager.searchPlacesByKeywordNationwide(q).map { mapSuggestionToPoiItem(it) }
            )
        }
        // A region-like query goes nationwide even when a location is known.
        if (shouldUseNationwidePoiTextSearch(q)) {
            return dedupePoiItems(
                MapManager.searchPlacesByKeywordNationwide(q).map { mapSuggestionToPoiItem(it) }
            )
        }
        // The nearby search uses the full 50_000 m radius with the query as the keyword.
        val nearby = MapManager.searchNearbyPlaces(location.latitude, location.longitude, POI_AROUND_MAX_RADIUS_METERS, q)
        val nearbyItems = dedupePoiItems(nearby.map { mapSuggestionToPoiItem(it) })
        // A nationwide search runs only when the deduped nearby list is empty.
        if (nearbyItems.isNotEmpty()) return nearbyItems
        return dedupePoiItems(
            MapManager.searchPlacesByKeywordNationwide(q).map { mapSuggestionToPoiItem(it) }
        )
    }

    fun locationFromSnapshot(snapshot: CurrentLocationSnapshot?): Location? {
        val snap = snapshot ?: return null
        return Location("goplay_snapshot").apply {
            latitude = snap.latitude
            longitude = snap.longitude
        }
    }

    fun locationFromCoordinate(coordinate: MapCoordinate?): Location? {
        val c = coordinate ?: return null
        return Location("goplay_coord").apply {
            latitude = c.latitude
            longitude = c.longitude
        }
    }

    /**
     * geo[0] is longitude and geo[1] is latitude, matching mapSuggestionToPoiItem; fewer than two
     * values gives null.
     */
    fun locationFromPoi(item: PoiItem): Location? {
        if (item.geo.size < 2) return null
        return Location("poi_geo").apply {
            longitude = item.geo[0]
            latitude = item.geo[1]
        }
    }
}
