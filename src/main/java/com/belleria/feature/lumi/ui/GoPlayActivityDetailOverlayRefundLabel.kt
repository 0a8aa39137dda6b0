/*
 * Draws the refund button's label in bold 16sp text, switching its wording on the submitting flag.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.GoPlayActivityDetailOverlayRefundLabel(
    applyRefundSubmitting: Boolean,
) {
    // The RowScope receiver means this can only be called inside a Row.
    Text(
        text = if (applyRefundSubmitting) "提交中" else "申请退款",
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}
