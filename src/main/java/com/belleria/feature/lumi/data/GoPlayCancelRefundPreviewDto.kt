/*
 * Preview of the refund for cancelling an activity, with each amount held as a Long in a field
 * suffixed Fen.
 */
package com.belleria.feature.lumi.data

/**
 * Only minutesUntilStart and refundDesc may be null; every other field, including the
 * shouldShowPreview and showInsuranceRule flags, must always be set.
 */
data class GoPlayCancelRefundPreviewDto(
    val activityId: String,
    val isRefund: Boolean,
    val activityFeeFen: Long,
    val activityFeeRefundableFen: Long,
    val insuranceFeeFen: Long,
    val insuranceRefundableFen: Long,
    val estimatedTotalRefundFen: Long,
    val insuranceRefundable: Boolean,
    val minutesUntilStart: Int?,
    val nonRefundMinutesBeforeStart: Int,
    val refundDesc: String?,
    val showInsuranceRule: Boolean,
    val shouldShowPreview: Boolean
)
