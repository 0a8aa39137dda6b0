/*
 * Holds the names and codes of a city and one of its districts.
 */
package com.belleria.core.common.integration

data class CurrentAdministrativeRegion(
    val cityName: String,
    val cityCode: String,
    val districtName: String,
    val districtCode: String,
)
