package com.belleria.feature.lumi.ui

/**
 * 待支付的活动订单。
 */
data class GoPlayPendingActivityOrderPay(
    val orderNo: String,
    val orderId: String,
    val activityId: String,
    val activityPriceFen: Long? = null,
)
