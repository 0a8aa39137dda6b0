/*
 * Lays out two radio options side by side, 16dp apart. Each option writes 1 or 2 into a shared Int
 * state and shows as selected when the state holds its number.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
internal fun InvoiceTypeRow(kind: MutableState<Int>) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
        // Any other value, such as 0, leaves both options unselected.
        InvoiceRadioOption("普通发票", kind.value == 1) { kind.value = 1 }
        InvoiceRadioOption("专用发票", kind.value == 2) { kind.value = 2 }
    }
}
