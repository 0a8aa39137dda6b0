/*
 * Holds one income entry, with its texts already formatted for display and a flag for its sign.
 */
package com.belleria.feature.order.ui.store

data class StoreIncomeItemUi(
    val id: String,
    val productName: String,
    val amountText: String,
    val timeText: String,
    val orderNo: String,
    val detailText: String,
    val isPositive: Boolean
)
