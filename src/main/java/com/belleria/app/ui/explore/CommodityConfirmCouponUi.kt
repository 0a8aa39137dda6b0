/*
 * Holds one coupon's display fields as read-only strings; equality compares all six.
 */
package com.belleria.app.ui.explore

data class CommodityConfirmCouponUi(
    val id: String,
    val name: String,
    val faceText: String,
    val minAmount: String,
    val validEndAt: String,
    val effectiveScope: String,
)
