/*
 * Immutable display data for one store, with the distance already formatted as text.
 */
package com.belleria.app.ui.explore

data class CommodityStoreUiModel(
    val name: String,
    val distanceText: String,
    val latitude: Double,
    val longitude: Double,
    val address: String,
    val phone: String,
)
