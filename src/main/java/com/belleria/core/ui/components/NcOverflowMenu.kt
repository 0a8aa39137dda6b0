/*
 * Draws a 40dp overflow trigger icon and, while the caller-held expanded flag is true and items
 * exist, a focusable popup panel listing those items. The caller owns the expanded state: the
 * trigger asks to flip it through onExpandedChange, and a back press, an outside click or a chosen
 * row reports false through the same callback. The selected flag sets the icon tint and also
 * disables the trigger and every row in the panel.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.belleria.core.ui.icon.NcLucideIcons
import com.belleria.core.ui.interaction.debouncedClickable
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

@Composable
fun NcOverflowMenu(
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    items: List<NcOverflowMenuItem>,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    inverted: Boolean = false,
    contentDescription: String = "更多操作",
) {
    // Selected is checked first, so selected and inverted together give the sky tint, not white.
    val iconColor = when {
        selected -> NcColors.socialSky700
        inverted -> Color.White
        else -> SocialDesignTokens.TAB_BAR_LABEL_INACTIVE
    }
    // Inverted switches to the bold glyph and grows it from 22dp to 24dp.
    val icon = if (inverted) NcLucideIcons.MoreHorizontalBold else NcLucideIcons.MoreHorizontal
    val iconSize = if (inverted) 24.dp else 22.dp
    // Density turns the dp offset into whole pixels, because IntOffset is measured in pixels.
    val density = LocalDensity.current
    // Shifts the popup up so it overlaps the trigger button
    val popupOffsetY = with(density) { (-44).dp.roundToPx() }

    Box(
        modifier = modifier.size(40.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Taps are disabled while selected. An already expanded menu still shows its popup in that
        // state, but every row is greyed and cannot be tapped.
        Box(
            modifier = Modifier
                .size(40.dp)
                .debouncedClickable(enabled = !selected) { onExpandedChange(!expanded) },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(iconSize),
                tint = iconColor,
            )
        }
        // An empty list never opens a popup, even though the trigger still flips the expanded
        // flag.
        if (expanded && items.isNotEmpty()) {
            // BottomEnd lines the popup's bottom-end corner up with the 40dp box's bottom-end. The
            // offset then lifts it 44dp, so the panel's bottom edge sits 4dp above the box.
            // Focusable is required for the back-press dismissal to receive the key.
            Popup(
                alignment = Alignment.BottomEnd,
                offset = IntOffset(0, popupOffsetY),
                onDismissRequest = { onExpandedChange(false) },
                properties = PopupProperties(
                    focusable = true,
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true,
                ),
            ) {
                // The disabled flag passed here is the same selected flag that disables the
                // trigger.
                NcOverflowMenuPanel(
                    items = items,
                    disabled = selected,
                    onDismiss = { onExpandedChange(false) },
                )
            }
        }
    }
}

@Composable
private fun NcOverflowMenuPanel(
    modifier: Modifier = Modifier,
    items: List<NcOverflowMenuItem>,
    disabled: Boolean,
    onDismiss: () -> Unit,
) {
    // This one shape is shared by the shadow, the clip and the border, so their corners match.
    val menuShape = RoundedCornerShape(12.dp)
    // IntrinsicSize.Max sizes the column to its widest title, so the fillMaxWidth rows and
    // dividers stretch only to that width. Height is capped at 320dp, and longer lists scroll.
    Column(
        modifier = modifier
            .width(IntrinsicSize.Max)
            .heightIn(max = 320.dp)
            .verticalScroll(rememberScrollState())
            .shadow(
                elevation = 10.dp,
                shape = menuShape,
                ambientColor = androidx.compose.ui.graphics.Color(0x1F000000),
                spotColor = androidx.compose.ui.graphics.Color(0x1F000000),
            )
            .clip(menuShape)
            .background(SocialDesignTokens.WHITE)
            .border(1.dp, androidx.compose.ui.graphics.Color(0xFFE5E7EB), menuShape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        items.forEachIndexed { index, item ->
            if (index > 0) {
                // A divider is drawn only before the second and later rows, so it never appears
                // above the first or below the last.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = androidx.compose.ui.graphics.Color(0xFFE5E7EB),
                )
            }
            // The grey disabled state outranks destructive, so a disabled destructive item shows
            // grey, not red.
            val textColor = when {
                !item.enabled || disabled -> SocialDesignTokens.SLATE500
                item.destructive -> androidx.compose.ui.graphics.Color(0xFFDC2626)
                else -> SocialDesignTokens.SLATE900
            }
            Text(
                text = item.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .debouncedClickable(enabled = item.enabled && !disabled) {
                        // The menu reports itself closed before the item's action runs, so any
                        // state the action sets lands after the collapse.
                        onDismiss()
                        item.onClick()
                    }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = textColor,
                fontSize = 14.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
