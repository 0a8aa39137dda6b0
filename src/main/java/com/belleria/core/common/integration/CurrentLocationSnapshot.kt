/*
 * Holds one location fix with its capture time, optional accuracy, and region names and codes from
 * province down to street. Text fields default to empty strings.
 */
package com.belleria.core.common.integration

data class CurrentLocationSnapshot(
    val latitude: Double,
    val longitude: Double,
    val capturedAtMs: Long,
    val accuracyMeters: Float? = null,
    val displayName: String = "",
    val provinceName: String = "",
    val provinceCode: String = "",
    val cityName: String = "",
    val cityCode: String = "",
    val districtName: String = "",
    val districtCode: String = "",
    val streetName: String = "",
    val streetCode: String? = null,
    val address: String = "",
    val formattedAddress: String = "",
    val administrativeRegionResolved: Boolean = true,
) {
    /**
     * Keeps only latitude and longitude and drops all the address fields.
     */
    fun toCoordinate(): MapCoordinate =
        MapCoordinate(latitude, longitude)
}
