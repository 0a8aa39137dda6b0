/*
 * Renders one fixed text label at 14 sp in a fixed color. Because it is a RowScope extension, it
 * can only be called where a RowScope receiver is in scope.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.TeenModeDailyPromptSheetNeverShowLabel() {
    Text(
        text = "不再提示",
        color = Color(0xFF64748B),
        fontSize = 14.sp,
    )
}
