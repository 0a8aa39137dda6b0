package com.belleria.feature.lumi.data

/** GO-核销：核销报名订单的结果。 */
data class GoPlayActivityVerifyApplyResultDto(
    val activityID: String? = null,
    val applyID: String? = null,
    val orderId: Long? = null,
    val orderNo: String? = null,
    val orderStatus: Int? = null,
    val alreadyCompleted: Boolean? = null,
)
