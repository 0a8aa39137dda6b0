package com.belleria.feature.airTicket.ui

/**
 * 退款金额明细：
 * - [refundAmount] 应退票款
 * - [originalAmount] 票价原价
 * - [feeAmount] 手续费
 */
internal data class RefundAmountSummary(
    val refundAmount: Double,
    val originalAmount: Double,
    val feeAmount: Double,
)
