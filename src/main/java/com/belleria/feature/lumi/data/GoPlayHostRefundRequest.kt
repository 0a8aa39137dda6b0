package com.belleria.feature.lumi.data

/** 房主退款入参 */
data class GoPlayHostRefundRequest(
    val applyID: String,
    val refundRatio: Double? = null,
)
