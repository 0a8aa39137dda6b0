/*
 * Maps a BOS order status code to a pay-check outcome, and that outcome to the alert text shown to
 * the user.
 */
package com.belleria.feature.lumi.ui

/** BOS 订单状态：待支付。 */
const val GO_PLAY_BOS_ORDER_STATUS_PENDING_PAYMENT = 100

fun resolveGoPlayOrderPayCheckOutcome(orderStatus: Int?): GoPlayOrderPayCheckOutcome {
    return when {
        orderStatus == GO_PLAY_BOS_ORDER_STATUS_PENDING_PAYMENT ->
            GoPlayOrderPayCheckOutcome.PENDING_PAYMENT

        // Covers 200 through 1000; null, zero, negatives and all other codes fall to
        // EXPIRED_OR_INVALID.
        orderStatus in 200..999 || orderStatus == 1000 ->
            GoPlayOrderPayCheckOutcome.ALREADY_PAID

        else -> GoPlayOrderPayCheckOutcome.EXPIRED_OR_INVALID
    }
}

fun goPlayOrderPayStatusAlertMessage(outcome: GoPlayOrderPayCheckOutcome): String {
    return when (outcome) {
        // A pending order needs no alert.
        GoPlayOrderPayCheckOutcome.PENDING_PAYMENT -> ""
        GoPlayOrderPayCheckOutcome.ALREADY_PAID -> "订单已支付"
        GoPlayOrderPayCheckOutcome.EXPIRED_OR_INVALID -> "订单已过期，请重试"
    }
}
