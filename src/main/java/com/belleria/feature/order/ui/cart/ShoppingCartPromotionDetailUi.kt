/*
 * Holds a promotion's name and its deduction amount, which defaults to 0.0.
 */
package com.belleria.feature.order.ui.cart

data class ShoppingCartPromotionDetailUi(
    val name: String,
    val deductionAmount: Double = 0.0,
)
