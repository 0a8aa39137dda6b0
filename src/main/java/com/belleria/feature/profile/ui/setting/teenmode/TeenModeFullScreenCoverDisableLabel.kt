/*
 * Renders a single 16 sp semibold text label. As a RowScope extension it can only be called inside
 * a Row-scoped content lambda.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.TeenModeFullScreenCoverDisableLabel() {
    Text("关闭未成年人模式", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}
