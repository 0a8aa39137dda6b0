/*
 * Draws a fixed filled HourglassEmpty icon at 20 dp, using the same tint and size as the other
 * full-screen cover icons.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Takes no receiver, so it fits any plain composable slot.
 */
@Composable
internal fun TeenModeFullScreenCoverDailyLimitIcon() {
    Icon(
        Icons.Filled.HourglassEmpty,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = Color(0xFF94A3B8),
    )
}
