/*
 * Renders a fixed 14 sp medium-weight text label in a fixed color. As a RowScope extension it
 * needs a Row-scoped slot to be called.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.TeenModePinSheetBackLabel() {
    Text(
        text = "上一步",
        color = Color(0xFF64748B),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
    )
}
