/*
 * Shows the return-method picker row, mapping the selected delivery code to a label and opening
 * the picker by setting a shared flag on click.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.DeliveryTypePickerContent(
    selectedDeliveryType: MutableState<Int?>,
    showDeliveryPicker: MutableState<Boolean>,
) {
    val deliveryText = when (selectedDeliveryType.value) {
        2    -> "上门取件"
        1    -> "自行寄回"
        else -> "请选择"
    }
    // The row counts as filled only when the label differs from the placeholder, so null or
    // unknown codes look unselected.
    PickerRow("退货方式", deliveryText, deliveryText != "请选择") { showDeliveryPicker.value = true }
}
