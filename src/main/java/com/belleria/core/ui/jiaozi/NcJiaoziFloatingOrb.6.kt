package com.belleria.core.ui.jiaozi

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun JiaoziDockActionItem(
    action: JiaoziFloatingAction,
    compact: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on the action id so a different action in this slot gets a fresh interaction source
    // instead of reusing the previous one.
    val interactionSource = remember(action.id) { MutableInteractionSource() }
    val verticalPadding = if (compact) 1.dp else 3.dp
    val iconSize = if (compact) 14.dp else 15.dp
    val labelSize = if (compact) 8.sp else 9.sp
    val spacer = if (compact) 2.dp else 0.dp

    Column(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer { alpha = if (action.enabled) 1f else 0.42f }
            .semantics(mergeDescendants = true) {
                // Falls back to the visible label when no accessibility label is set. Merging
                // descendants makes the icon and text announce as this single button.
                contentDescription = action.accessibilityLabel ?: action.label
                role = Role.Button
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = action.enabled,
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 0.dp, vertical = verticalPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val iconRes = action.iconRes
        if (iconRes != null) {
            // The description is null because the merged semantics above already describe the
            // whole item.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = Color.White
            )
        } else {
            // Fixed at 9.sp in both compact and normal layouts, unlike the label below.
            Text(text = actionGlyph(action), color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
        // Zero height when not compact, so the label sits directly under the icon.
        Spacer(modifier = Modifier.height(spacer))
        // Line height equals font size and wrapping is off, so the label stays one tight line and
        // is clipped rather than ellipsized.
        Text(
            text = action.label,
            color = Color.White,
            fontSize = labelSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = labelSize,
            overflow = TextOverflow.Clip,
            softWrap = false,
            maxLines = 1
        )
    }
}

// Glyph shown when an action has no icon: a fixed one for known ids, else the label's first character.
private fun actionGlyph(action: JiaoziFloatingAction): String = when (action.id) {
    "xiaofang_qa" -> "\u95ee"
    "connect_xiaofang" -> "\u7ebf"
    "high_eq_reply" -> "EQ"
    "summarize" -> "\u6458"
    else -> action.label.trim().take(1).ifBlank { "\u4ea4" }
}
