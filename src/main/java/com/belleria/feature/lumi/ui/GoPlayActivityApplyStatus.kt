package com.belleria.feature.lumi.ui

/**
 * 报名状态整型码。
 */
object GoPlayActivityApplyStatus {
    /** 待支付 */
    const val PENDING_PAYMENT = 0

    /** 已确认 */
    const val CONFIRMED = 1

    /** 退款中 */
    const val REFUNDING = 2

    /** 已退款 */
    const val REFUND_SUCCESS = 3
}
