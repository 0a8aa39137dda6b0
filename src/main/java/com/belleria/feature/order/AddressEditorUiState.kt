/*
 * Holds everything the address editor screen shows: the form values, the chosen province, city,
 * district and street with their option lists, the country dial codes, and flags for loading,
 * submitting, errors and a completed save.
 */
package com.belleria.feature.order

/**
 * Each region level keeps both a code and a name. phoneLengthHint is nullable and defaults to 11
 * alongside the preset CN and +86.
 */
data class AddressEditorUiState(
    val mode: String,
    val addressId: String,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val receiverName: String = "",
    val phone: String = "",
    val countryCode: String = "CN",
    val areaCode: String = "+86",
    val phoneLengthHint: Int? = 11,
    val provinceCode: String = "",
    val provinceName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val districtCode: String = "",
    val districtName: String = "",
    val streetCode: String = "",
    val streetName: String = "",
    val address: String = "",
    val provinces: List<AreaOption> = emptyList(),
    val cities: List<AreaOption> = emptyList(),
    val districts: List<AreaOption> = emptyList(),
    val streets: List<AreaOption> = emptyList(),
    val countryAreas: List<CountryAreaOption> = emptyList(),
    val isDefault: Boolean = false,
    val error: String? = null,
    val saved: Boolean = false,
)
