/*
 * Records a refund's activity, application, order and ratio; each field is nullable and defaults
 * to null.
 */
package com.belleria.feature.lumi.data

data class GoPlayHostRefundResultDto(
    val activityID: String? = null,
    val applyID: String? = null,
    val orderId: Long? = null,
    val refundRatio: Double? = null,
)
