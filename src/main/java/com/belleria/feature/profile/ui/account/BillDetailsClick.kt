/*
 * Handles a tap on a bill card. It stores a summary snapshot in SelectedBillSummaryStore, then
 * navigates with the bill's id, title and optional time range.
 */
package com.belleria.feature.profile.ui.account

import com.belleria.core.network.api.BillRecordDto
import com.belleria.feature.profile.SelectedBillSummarySnapshot
import com.belleria.feature.profile.SelectedBillSummaryStore

internal class BillDetailsClick(
    private val item: BillRecordDto,
    private val onNavigateToDetails: (String, String, String?, String?) -> Unit,
    private val resolvedTitle: String,
) : () -> Unit {
    override fun invoke() {
        // A missing or blank commission id marks the bill as settlement-only.
        val isSettlementOnly = item.commissionBillId.isNullOrBlank()
        val summary = toDistributionBillSummary(item)
        // When no summary can be built, the store keeps whatever snapshot it held before.
        if (summary != null) {
            SelectedBillSummaryStore.snapshot =
                SelectedBillSummarySnapshot(
                    item.commissionBillId,
                    isSettlementOnly,
                    summary,
                )
        }
        onNavigateToDetails(
            // Bills without a commission id are opened under a fixed settlement id
            item.commissionBillId?.takeIf { it.isNotBlank() } ?: "__settlement__",
            resolvedTitle,
            item.startTime?.takeIf { it.isNotBlank() },
            item.endTime?.takeIf { it.isNotBlank() },
        )
    }
}
