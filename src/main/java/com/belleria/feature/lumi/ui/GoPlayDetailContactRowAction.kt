/*
 * Shows a contact row's action text on the detail screen in 12sp bold.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.GoPlayDetailContactRowAction(actionText: String) {
    // The RowScope receiver means this can only be called inside a Row.
    Text(
        actionText,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}
