/*
 * Pairs a list of coupons with a separately carried totalCount.
 */
package com.belleria.feature.profile

data class CouponPageResult(
    val totalCount: Int,
    val items: List<CouponAssetItem>
)
