package com.belleria.core.common.integration

/**
 * 地图路线：有序坐标点。
 */
data class MapRoutePathResult(
    val points: List<MapCoordinate>,
)
