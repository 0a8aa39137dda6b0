/*
 * Searches for places by keyword within one city through the place text web service and returns
 * parsed suggestions. When a type filter is given, the typed request runs first, and five or more
 * hits end the search. Otherwise an untyped request follows, and its results are used only when
 * the typed list was empty.
 */
package com.belleria.core.common.integration

import org.json.JSONObject

/** 在 [city] 内按 [keyword] 检索 POI；带类型的结果不足时退回不带类型的再次搜索。 */
internal fun searchPlacesByKeywordInCity(
    keyword: String,
    city: String,
    types: String?
): List<MapPlaceSuggestion> {
    // A blank keyword returns an empty list without sending any request.
    if (keyword.isBlank()) {
        return emptyList()
    }

    // An empty or whitespace-only city falls back to the fixed default city.
    val resolvedCity = city.trim().ifBlank { "成都" }
    val baseParams = linkedMapOf(
        "keywords" to keyword,
        "city" to resolvedCity,
        "output" to "json",
        "key" to "YOUR_AMAP_WEB_SERVICE_KEY",
        "offset" to "20",
        "page" to "1",
        "extensions" to "base",
        "citylimit" to "true"
    )

    types
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { poiTypeCode ->
            val cityMatchedResult = MapManager.parsePlaceTextPois(
                MapManager.requestJson("${MapManager.webServiceBase}/place/text", baseParams + ("types" to poiTypeCode))
                    ?: JSONObject()
            )
            // For example, three typed hits trigger the untyped retry, but those three are still
            // returned.
            if (cityMatchedResult.size >= 5) {
                return cityMatchedResult
            }

            // If this untyped request fails, the typed results found so far are returned.
            val fallbackResult = MapManager.parsePlaceTextPois(
                MapManager.requestJson("${MapManager.webServiceBase}/place/text", baseParams) ?: return cityMatchedResult
            )
            return if (cityMatchedResult.isEmpty()) fallbackResult else cityMatchedResult
        }

    // Without a usable type, a single untyped request is made, and a null response yields an empty
    // list.
    return MapManager.parsePlaceTextPois(
        MapManager.requestJson("${MapManager.webServiceBase}/place/text", baseParams) ?: return emptyList()
    )
}
