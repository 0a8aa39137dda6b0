/*
 * Describes one map location by its identifier, display name, and latitude and longitude as
 * doubles.
 */
package com.belleria.core.im.card

data class IMCardMapPoint(
    val poiId: String,
    val name: String,
    val latitude: Double,
    val longitude: Double
)
