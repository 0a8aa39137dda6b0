/*
 * Searches for places by keyword across the whole country, sending no city or citylimit parameter.
 * It follows the same typed-then-untyped flow as the city search. Five or more typed hits are
 * returned directly; otherwise the untyped results replace the typed ones only when the typed list
 * is empty.
 */
package com.belleria.core.common.integration

import org.json.JSONObject

/** 在全国范围内按 [keyword] 搜索 POI；带类型的结果不足时退回不带类型的再次搜索。 */
internal fun searchPlacesByKeywordNationwide(keyword: String, types: String?): List<MapPlaceSuggestion> {
    if (keyword.isBlank()) {
        return emptyList()
    }

    val baseParams = linkedMapOf(
        "keywords" to keyword,
        "output" to "json",
        "key" to "YOUR_AMAP_WEB_SERVICE_KEY",
        "offset" to "20",
        "page" to "1",
        "extensions" to "base"
    )

    types
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { poiTypeCode ->
            val typedResult = MapManager.parsePlaceTextPois(
                MapManager.requestJson("${MapManager.webServiceBase}/place/text", baseParams + ("types" to poiTypeCode))
                    ?: JSONObject()
            )
            if (typedResult.size >= 5) {
                return typedResult
            }

            // If this untyped request returns null, the typed results are returned, even when that
            // list is empty.
            val fallbackResult = MapManager.parsePlaceTextPois(
                MapManager.requestJson("${MapManager.webServiceBase}/place/text", baseParams) ?: return typedResult
            )
            return if (typedResult.isEmpty()) fallbackResult else typedResult
        }

    return MapManager.parsePlaceTextPois(
        MapManager.requestJson("${MapManager.webServiceBase}/place/text", baseParams) ?: return emptyList()
    )
}
