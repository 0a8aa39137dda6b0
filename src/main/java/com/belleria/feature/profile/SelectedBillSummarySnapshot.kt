/*
 * Immutable pairing of an optional commission bill id, a settlement-only flag and its summary.
 */
package com.belleria.feature.profile

data class SelectedBillSummarySnapshot(
    val commissionBillId: String?,
    val settlementOnly: Boolean,
    val summary: DistributionBillSummary
)
