package com.belleria.feature.lumi.ui

/**
 * 保险退款规则快照。
 */
data class GoPlayInsuranceRefundPolicySnapshot(
    val refundAnyTime: Boolean,
    val nonRefundMinutesBeforeStart: Int,
    val refundDesc: String? = null,
) {
    /** 提交页：文案非空才展示「保险规则」按钮。 */
    fun shouldShowRuleAtApply(): Boolean = !refundDesc.isNullOrBlank()
}
