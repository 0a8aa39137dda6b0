/*
 * A position with an optional accuracy in meters and a capture time in milliseconds.
 */
package com.belleria.core.common.integration

data class MapLocationReading(
    val coordinate: MapCoordinate,
    val accuracyMeters: Float?,
    val timestampMillis: Long,
)
