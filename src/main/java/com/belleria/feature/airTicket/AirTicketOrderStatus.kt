/*
 * Order status strings grouped by stage: awaiting payment, ticket issuing, travel, change and
 * refund, with in-progress and failed outcomes, and each value equals its constant name.
 */
package com.belleria.feature.airTicket

/**
 * 机票订单状态常量
 */
object AirTicketOrderStatus {
    const val WAIT_PAY = "WAIT_PAY"
    const val PARTIAL_REFUND_CHANGE = "PARTIAL_REFUND_CHANGE"
    const val INVALIDATED = "INVALIDATED"
    const val ISSUING = "ISSUING"
    const val ISSUE_FAIL = "ISSUE_FAIL"
    const val WAIT_TRAVEL = "WAIT_TRAVEL"
    const val REFUNDED = "REFUNDED"
    const val CANCELLED = "CANCELLED"
    const val TRAVELING = "TRAVELING"
    const val COMPLETED = "COMPLETED"
    const val CHANGING = "CHANGING"
    const val CHANGE_FAIL = "CHANGE_FAIL"
    const val REFUNDING = "REFUNDING"
    const val REFUND_FAIL = "REFUND_FAIL"
}
