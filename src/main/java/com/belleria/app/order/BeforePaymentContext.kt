package com.belleria.app.order

// ── 下单前置结构化数据 ──

/**
 * 下单前校验结果中的 context 结构。
 */
data class BeforePaymentContext(
    val vendors: List<BeforePaymentVendor> = emptyList(),
    val shopId: Int,
    val buyerMemberId: Long? = null,
    val buyerRoleId: Long? = null,
    val buyerMemberName: String? = null,
)
