/*
 * Holds one coupon's data as an immutable value; only id is required, every other field defaults
 * to null, and validity times stay unparsed strings.
 */
package com.belleria.app.order

data class OrderCouponDraft(
    val id: Long,
    val name: String? = null,
    val couponType: Int? = null,
    val belongType: Int? = null,
    val amount: Double? = null,
    val memberId: String? = null,
    val roleId: String? = null,
    val validTimeStart: String? = null,
    val validTimeEnd: String? = null,
)
