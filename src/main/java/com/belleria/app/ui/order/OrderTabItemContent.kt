/*
 * Draws one selectable tab chip per lazy-list item, with every chip sharing one mutable
 * selected-index state. Each call compares its own index with that state to choose a filled
 * primary background with white bold text or a transparent background with muted medium text. A
 * click writes the chip's index into the state, and each chip that read it recomposes with the new
 * selection.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.SocialDesignTokens

class OrderTabItemContent(
    private val items: List<String>,
    private val tabIndex: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // This read happens during composition, so the chip is redrawn whenever the selection
        // changes. For example, with the state at 2, only the chip at index 2 is selected.
        val selected = tabIndex.intValue == index
        // Remembered so the same interaction source survives recompositions of this item.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(if(selected) SocialDesignTokens.PRIMARY600 else Color.Transparent)
                // Tab chips are clickable without a ripple indication
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = remember(tabIndex, index) { { tabIndex.intValue = index } }
                )
                .padding(horizontal = 12.dp, vertical = 2.dp)
        ) {
            // The index must lie within the bounds of items, or this lookup throws.
            Text(
                items[index],
                color = if(selected) Color.White else SocialDesignTokens.SLATE500,
                fontSize = 13.sp,
                fontWeight = if(selected) FontWeight.Bold else FontWeight.Medium
            )
        }
    }
}
