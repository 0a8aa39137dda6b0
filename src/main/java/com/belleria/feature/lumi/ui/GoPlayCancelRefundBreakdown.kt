package com.belleria.feature.lumi.ui

/** 取消/退款费用明细，金额单位：分。 */
data class GoPlayCancelRefundBreakdown(
    val activityId: String,
    val isRefund: Boolean,
    val activityFeeFen: Long,
    val activityFeeRefundableFen: Long,
    val insuranceFeeFen: Long,
    val insuranceRefundableFen: Long,
    val estimatedTotalRefundFen: Long,
    val insuranceRefundable: Boolean,
    val minutesUntilStart: Int?,
    val insurancePolicy: GoPlayInsuranceRefundPolicySnapshot,
    val showInsuranceRule: Boolean,
)
