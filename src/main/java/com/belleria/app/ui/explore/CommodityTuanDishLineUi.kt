/*
 * One dish row inside a CommodityTuanDishGroupUi category, with price and unit already formatted
 * for display.
 */
package com.belleria.app.ui.explore

data class CommodityTuanDishLineUi(
    val dishName: String,
    val quantity: Int,
    val quantityUnit: String,
    val priceDisplay: String,
    val tags: List<String>,
)
