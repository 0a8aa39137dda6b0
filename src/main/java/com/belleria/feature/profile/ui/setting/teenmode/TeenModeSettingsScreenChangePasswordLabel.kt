/*
 * Renders a fixed 17 sp medium-weight text label. As a RowScope extension it is callable only
 * inside a Row-scoped slot.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.TeenModeSettingsScreenChangePasswordLabel() {
    Text("修改密码", fontSize = 17.sp, fontWeight = FontWeight.Medium)
}
