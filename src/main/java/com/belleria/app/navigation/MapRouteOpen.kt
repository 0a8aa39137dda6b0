/*
 * Turns the "im.map.pois" canonical route into navigation to the map POI route. The "points"
 * parameter is trimmed, validated as a JSON point array and embedded as an encoded path segment,
 * while missing or invalid input yields a message action.
 */
package com.belleria.app.navigation

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.RouteOpenEncoding
import com.belleria.app.link.ScanDispatchAction
import com.belleria.core.im.card.IMCardMapPoint

/** 地图 canonical → 卡片 POI 页路由 */
object MapRouteOpen : RouteOpenContributor {
    override fun supportedCanonicalRouteIds(): Set<String> = setOf(
        "im.map.pois",
    )

    override fun dispatch(canonicalRouteId: String, params: Map<String, String>): ScanDispatchAction? {
        // Unsupported ids return null rather than a message.
        if (canonicalRouteId !in supportedCanonicalRouteIds()) return null
        val points = params["points"].orEmpty().trim()
        if (points.isBlank()) {
            return ScanDispatchAction.ShowMessage("缺少必要参数")
        }
        if (!isValidMapPointsJson(points)) {
            return ScanDispatchAction.ShowMessage("缺少必要参数")
        }
        return ScanDispatchAction.Navigate(
            "route/map/pois/${RouteOpenEncoding.encodePathSegment(points)}",
        )
    }

    /**
     * Accepts only a JSON array of 1 to 20 elements whose parsed points all have a non-blank
     * poiId; for example "[]" or a 21-element array gives false, and any parse exception also
     * gives false.
     */
    private fun isValidMapPointsJson(raw: String): Boolean {
        return runCatching {
            val el = JsonParser.parseString(raw)
            if (!el.isJsonArray) return false
            val arr = el.asJsonArray
            if (arr.size() == 0 || arr.size() > 20) return false
            val points = Gson().fromJson(raw, Array<IMCardMapPoint>::class.java)
            !(points == null || points.isEmpty() || points.any { it.poiId.isBlank() })
        }.getOrDefault(false)
    }
}
