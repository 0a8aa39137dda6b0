/*
 * Holds a reverse-geocoded location with its administrative names and codes, where only the street
 * code may be null.
 */
package com.belleria.core.common.integration

data class MapReverseGeocodeResult(
    val latitude: Double,
    val longitude: Double,
    val countryName: String,
    val provinceName: String,
    val provinceCode: String,
    val cityName: String,
    val cityCode: String,
    val districtName: String,
    val districtCode: String,
    val streetName: String,
    val streetCode: String?,
    val address: String,
    val formattedAddress: String
) {
    /**
     * True only when city, province and country are all blank; district and street are not
     * checked.
     */
    val isAdministrativeRegionEmpty: Boolean
        get() = cityName.isBlank() && provinceName.isBlank() && countryName.isBlank()
}
