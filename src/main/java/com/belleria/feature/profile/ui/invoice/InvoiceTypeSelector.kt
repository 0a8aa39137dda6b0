/*
 * Shows two radio options that write 1 or 2 into a caller-owned type state; a value of 1 makes the
 * save bar require a tax number.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

/** Invoice type radio selector (corporate vs personal). */
internal class InvoiceTypeSelector(
    private val typeState: MutableState<Int>,
) {

    @Composable
    operator fun invoke() {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            InvoiceRadioOption(
                text = "企业",
                selected = typeState.value == 1,
                onClick = { this@InvoiceTypeSelector.typeState.value = 1 },
            )
            InvoiceRadioOption(
                text = "个人",
                selected = typeState.value == 2,
                onClick = { this@InvoiceTypeSelector.typeState.value = 2 },
            )
        }
    }
}
