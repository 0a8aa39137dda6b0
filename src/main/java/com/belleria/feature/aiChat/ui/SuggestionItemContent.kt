/*
 * Renders the suggestion at a list index as a chip whose click passes that suggestion to
 * onSuggestionClick. Only a community quick action chip is measured: each time it is positioned,
 * its root-relative bounds go to onCommunityRectChanged, then its layout coordinates go to
 * onCommunityCoordinatesChanged.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned

import com.belleria.feature.aiChat.AiChatSuggestion

/**
 * Content of a single lazy suggestion item; the community quick action chip reports its bounds.
 */
class SuggestionItemContent(
    private val items: List<AiChatSuggestion>,
    val onSuggestionClick: (AiChatSuggestion) -> Unit,
    val onCommunityRectChanged: (Rect) -> Unit,
    val onCommunityCoordinatesChanged: (LayoutCoordinates) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            // Throws if index is outside items.
            val suggestion = items[index]
            val modifier = if (suggestion.isCommunityQuickAction()) {
                Modifier.onGloballyPositioned { coordinates ->
                    onCommunityRectChanged(coordinates.boundsInRoot())
                    onCommunityCoordinatesChanged(coordinates)
                }
            } else {
                // Other chips get the plain Modifier, so they register no layout callbacks.
                Modifier
            }
            AiChatSuggestionChip(
                suggestion = suggestion,
                onClick = { onSuggestionClick(suggestion) },
                modifier = modifier,
            )
    }
}
