package com.belleria.feature.goods

/** 活动限购校验结果；未通过时 message 为服务端提示。 */
data class ActivityQuantityLimitCheckResult(
    val passed: Boolean,
    val message: String? = null,
)
