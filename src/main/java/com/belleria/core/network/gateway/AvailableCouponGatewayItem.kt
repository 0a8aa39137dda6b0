/*
 * Describes a coupon offer available for one SKU; only skuId is required, and every other field
 * may be null.
 */
package com.belleria.core.network.gateway

data class AvailableCouponGatewayItem(
    val skuId: String,
    val type: String?,
    val name: String?,
    val minAmount: Double?,
    val denomination: Double?,
    val couponIds: List<Long>?,
    val effectiveScope: String?,
    val validEndAt: String?,
    val invalidDay: Int?
)
