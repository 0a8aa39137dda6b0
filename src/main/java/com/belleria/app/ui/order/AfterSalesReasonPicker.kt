/*
 * Shows the chosen after-sales reason's text in a picker row. Tapping only sets showReasonPicker
 * to true, and selectedAfterSalesReason is read here but never written.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.belleria.app.repo.CancelReasonOption

@Composable
internal fun ColumnScope.AfterSalesReasonPicker(
    selectedAfterSalesReason: MutableState<CancelReasonOption?>,
    showReasonPicker: MutableState<Boolean>
) {
    // Read once so that the shown text and hasValue come from the same value.
    val selectedReason = selectedAfterSalesReason.value
    // hasValue is false while the placeholder shows.
    PickerRow(
        label = "申请原因",
        value = selectedReason?.text ?: "请选择",
        hasValue = selectedReason != null,
        onClick = { showReasonPicker.value = true }
    )
}
