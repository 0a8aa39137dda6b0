/*
 * Wraps one bill summary in a lazy-list item lambda that draws BillSummaryHeader, using the
 * summary captured when the lambda is built.
 */
package com.belleria.feature.profile.ui.member

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belleria.feature.profile.DistributionBillSummary

private fun memberBillSummaryHeaderItem(
    summary: DistributionBillSummary
): @Composable LazyItemScope.() -> Unit = {
    BillSummaryHeader(summary)
}
