/*
 * One coupon record; amounts and dates stay text, and invalidDay may be null.
 */
package com.belleria.feature.profile

data class CouponAssetItem(
    val id: String,
    val denomination: String,
    val minAmount: String,
    val name: String,
    val effectiveScope: String,
    val validEndAt: String,
    val invalidDay: Int? = null,
    val status: String,
    val type: String = "",
    val deductionMethod: String = ""
) {
    /**
     * True if type or deductionMethod equals DISCOUNT, ignoring case; the blank defaults give
     * false.
     */
    val isDiscountCoupon: Boolean
        get() = type.equals("DISCOUNT", ignoreCase = true) ||
            deductionMethod.equals("DISCOUNT", ignoreCase = true)
}
