/*
 * Renders the refund button's bold 16sp label, switching from the apply-for-refund text to a
 * submitting text while a refund request is in flight.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.GoPlayRefundLabel(
    applyRefundSubmitting: Boolean,
) {
    androidx.compose.material3.Text(
        text = if (applyRefundSubmitting) "提交中" else "申请退款",
        fontSize = 16.sp,
        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
    )
}
