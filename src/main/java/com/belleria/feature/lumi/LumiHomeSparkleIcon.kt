/*
 * Draws the outlined sparkle vector at 16dp with a fixed tint, not a theme color, so callers
 * choose only the accessibility label and extra modifiers.
 */
package com.belleria.feature.lumi

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 分身系统使用的星光图标（Material `AutoAwesome` 样式，16dp）。 */
@Composable
fun LumiHomeSparkleIcon(
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    // The 16dp size is chained after the caller's modifier, and a null contentDescription marks
    // the icon as decorative for accessibility services.
    Icon(
        imageVector = Icons.Outlined.AutoAwesome,
        contentDescription = contentDescription,
        modifier = modifier.size(16.dp),
        tint = Color(0xFF2BB8AA),
    )
}
