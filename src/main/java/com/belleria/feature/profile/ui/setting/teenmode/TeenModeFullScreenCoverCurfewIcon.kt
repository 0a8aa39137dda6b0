/*
 * Draws a fixed outlined Schedule icon at 20 dp with a fixed tint.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Takes no receiver, so it fits a plain composable slot.
 */
@Composable
internal fun TeenModeFullScreenCoverCurfewIcon() {
    Icon(
        Icons.Outlined.Schedule,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = Color(0xFF94A3B8),
    )
}
