/*
 * Holds the data for a coupon card; coupon type and denomination may be null.
 */
package com.belleria.core.im.card

data class IMCardCouponPayload(
    val batchId: String,
    val batchName: String,
    val serialNo: String,
    val couponType: Int?,
    val denomination: String?,
    val dispatchId: String
)
