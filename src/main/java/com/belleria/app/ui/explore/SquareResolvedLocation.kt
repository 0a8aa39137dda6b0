/*
 * A resolved place: the name is required, coordinates and city or district data are optional, and
 * the permission-dialog flag defaults to false.
 */
package com.belleria.app.ui.explore

data class SquareResolvedLocation(
    val name: String,
    val lat: Double? = null,
    val lon: Double? = null,
    val cityName: String? = null,
    val districtName: String? = null,
    val cityAdcode: String? = null,
    val districtAdcode: String? = null,
    val showPermissionDialog: Boolean = false
)
