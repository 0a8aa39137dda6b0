/*
 * Holds one place suggestion: name and address are required, while the id, coordinates,
 * administrative names and distance default to null.
 */
package com.belleria.core.common.integration

data class MapPlaceSuggestion(
    val name: String,
    val address: String,
    val poiId: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val adcode: String? = null,
    val cityName: String? = null,
    val provinceName: String? = null,
    val districtName: String? = null,
    val distanceMeters: Double? = null
)
