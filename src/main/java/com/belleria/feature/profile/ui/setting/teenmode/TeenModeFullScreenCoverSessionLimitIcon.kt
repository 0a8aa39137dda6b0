/*
 * Draws a fixed filled Lock icon at 20 dp with the same tint as the curfew and daily-limit icons.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Takes no receiver, so it fits a plain composable slot.
 */
@Composable
internal fun TeenModeFullScreenCoverSessionLimitIcon() {
    Icon(
        Icons.Filled.Lock,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = Color(0xFF94A3B8),
    )
}
