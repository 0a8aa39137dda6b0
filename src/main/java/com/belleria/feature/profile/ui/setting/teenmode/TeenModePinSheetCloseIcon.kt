/*
 * Draws a filled Close icon with a fixed tint and no size modifier, so it takes the default Icon
 * size.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun TeenModePinSheetCloseIcon() {
    Icon(
        Icons.Filled.Close,
        contentDescription = "关闭",
        tint = Color(0xFF64748B),
    )
}
