package com.belleria.core.common.integration

/**
 * A point on the map in degrees.
 */
data class MapCoordinate(
    val latitude: Double,
    val longitude: Double,
)
