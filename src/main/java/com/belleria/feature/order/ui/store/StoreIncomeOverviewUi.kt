/*
 * Holds preformatted income overview texts; defaults show zero amounts and the standard
 * settlement-cycle message.
 */
package com.belleria.feature.order.ui.store

data class StoreIncomeOverviewUi(
    val withdrawableAmountText: String = "¥0.00",
    val pendingSettlementAmountText: String = "¥0.00",
    val cumulativeEarningsText: String = "¥0.00",
    val settlementCycleText: String = "结算周期：T+1 到账，可按批次申请提现。"
)
