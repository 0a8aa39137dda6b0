package com.belleria.core.common.model

/** 基于 SKU 的可用优惠券项。 */
data class AvailableCouponItem(
    val skuId: String,
    val type: String?,
    val name: String?,
    val minAmount: Double?,
    val denomination: Double?,
    val couponIds: List<Long>?,
    val effectiveScope: String?,
    val validEndAt: String?,
    val invalidDay: Int?,
)
