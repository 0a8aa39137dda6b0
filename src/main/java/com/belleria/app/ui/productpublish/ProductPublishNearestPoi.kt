package com.belleria.app.ui.productpublish

import com.belleria.app.data.model.PoiItem
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** 找出与当前经纬度最近的 POI（优先使用 [PoiItem.distanceMeters]，否则按 geo 计算球面距离）。 */
fun nearestProductPublishPoiItem(items: List<PoiItem>, lat: Double, lng: Double): PoiItem? =
    items.minByOrNull { item ->
        item.distanceMeters ?: run {
            // geo is read as [lng, lat]. A missing coordinate ranks the POI last,
            // so a POI with empty geo is never chosen over one with a known position.
            val lat2 = item.geo.getOrNull(1) ?: return@run Double.MAX_VALUE
            val lng2 = item.geo.getOrNull(0) ?: return@run Double.MAX_VALUE
            haversineDistanceMeters(lat, lng, lat2, lng2)
        }
    }

/**
 * Great-circle distance on a sphere of radius 6371 km; e.g. 0.001° of latitude is about 111 m.
 */
private fun haversineDistanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val R = 6371000.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
        sin(dLng / 2) * sin(dLng / 2)
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    return R * c
}
