/*
 * Immutable cart totals and counts for display; every field defaults to zero, so an empty summary
 * needs no arguments.
 */
package com.belleria.feature.order.ui.cart

data class ShoppingCartSummaryUi(
    val allType: Int = 0,
    val allNumber: Int = 0,
    val totalGoodsPrice: Double = 0.0,
    val finalAmount: Double = 0.0,
    val totalDiscountAmount: Double = 0.0,
    val totalPromotionDiscount: Double = 0.0,
    val totalCouponDiscount: Double = 0.0
)
