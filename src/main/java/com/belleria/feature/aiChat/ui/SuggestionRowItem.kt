/*
 * Lays out the given suggestions side by side as chips in one Row, 10 dp apart and top-aligned.
 * The Row reports its root-relative bounds each time it is positioned. Any community quick action
 * chip in the Row also reports its own bounds, then its layout coordinates. Clicks pass the tapped
 * suggestion to onSuggestionClick.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

import com.belleria.feature.aiChat.AiChatSuggestion

/**
 * Lazy item showing the first three suggestions in a row, reporting the row bounds
 * and the bounds of the community quick action chip.
 */
internal class SuggestionRowItem(
    val onFirstThreeGroupRectChanged: (Rect) -> Unit,
    val firstThree: List<AiChatSuggestion>,
    val onSuggestionClick: (AiChatSuggestion) -> Unit,
    val onCommunityRectChanged: (Rect) -> Unit,
    val onCommunityCoordinatesChanged: (LayoutCoordinates) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
            // The Row's bounds and the chip's bounds are both in root coordinates, so they can be
            // compared directly.
            Row(
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    onFirstThreeGroupRectChanged(coordinates.boundsInRoot())
                },
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Every entry of firstThree is drawn, whatever the list's size; nothing here
                // limits it to three.
                firstThree.forEach { suggestion ->
                    val communityModifier = if (suggestion.isCommunityQuickAction()) {
                        // If more than one community chip is present, each one reports through the
                        // same two callbacks.
                        Modifier.onGloballyPositioned { coordinates ->
                            onCommunityRectChanged(coordinates.boundsInRoot())
                            onCommunityCoordinatesChanged(coordinates)
                        }
                    } else {
                        Modifier
                    }
                    AiChatSuggestionChip(
                        suggestion = suggestion,
                        onClick = { onSuggestionClick(suggestion) },
                        modifier = communityModifier,
                    )
                }
            }
    }
}
