/*
 * The three results of checking whether an order can be paid.
 */
package com.belleria.feature.lumi.ui

/** 订单支付校验结果。 */
enum class GoPlayOrderPayCheckOutcome {
    PENDING_PAYMENT,
    ALREADY_PAID,
    EXPIRED_OR_INVALID,
}
