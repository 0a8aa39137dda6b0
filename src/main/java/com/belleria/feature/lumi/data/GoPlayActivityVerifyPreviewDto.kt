package com.belleria.feature.lumi.data

/** GO-核销：扫码核销预览。 */
data class GoPlayActivityVerifyPreviewDto(
    val activityID: String? = null,
    val applyID: String? = null,
    val activityName: String? = null,
    val activityPriceFen: Long? = null,
    val activityStartTime: String? = null,
    val activityEndTime: String? = null,
    val memberID: String? = null,
    val memberName: String? = null,
    val avatar: String? = null,
    val orderId: Long? = null,
    val orderNo: String? = null,
    val verified: Boolean? = null,
    val alreadyCompleted: Boolean? = null,
    val canVerify: Boolean? = null,
    val denyReason: String? = null,
)
