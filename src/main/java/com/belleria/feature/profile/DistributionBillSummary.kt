/*
 * Summarizes one commission bill with its period, total amount, fee-type breakdown and status;
 * every field has a default, so an empty summary needs no arguments.
 */
package com.belleria.feature.profile

data class DistributionBillSummary(
    val commissionBillId: String = "",
    val title: String = "",
    val periodStart: String = "",
    val periodEnd: String = "",
    val totalCommissionAmount: Double = 0.0,
    val feeTypeItems: List<DistributionBillFeeTypeItem> = emptyList(),
    val status: Int = 0,
    val confirmAt: String = "",
    val isDebtorOfficer: Boolean = false,
    val isCityPartner: Boolean = false
)
