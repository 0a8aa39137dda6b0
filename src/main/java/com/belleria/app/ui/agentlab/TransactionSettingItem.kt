/*
 * Bundles title and description text, a Compose icon with background and tint colors, and a
 * no-argument click callback.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class TransactionSettingItem(
    val title: String,
    val desc: String,
    val iconBg: Color,
    val iconTint: Color,
    val icon: ImageVector,
    val onClick: () -> Unit
)
