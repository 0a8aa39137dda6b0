package com.belleria.feature.lumi.data

/** GO-报名活动：报名活动入参。 */
data class GoPlayApplyActivityRequest(
    val remark: String = "",
    val insurance: GoPlayApplyInsuranceRequest? = null,
)
