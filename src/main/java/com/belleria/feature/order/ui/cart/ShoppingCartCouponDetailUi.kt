/*
 * Holds a coupon's display data; deductionAmount defaults to 0.0, denomination and minAmount to
 * null.
 */
package com.belleria.feature.order.ui.cart

data class ShoppingCartCouponDetailUi(
    val couponId: String,
    val name: String,
    val deductionAmount: Double = 0.0,
    val denomination: Double? = null,
    val minAmount: Double? = null,
)
