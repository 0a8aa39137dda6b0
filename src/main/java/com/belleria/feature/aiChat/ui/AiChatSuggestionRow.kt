package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp
import com.belleria.feature.aiChat.AiChatSuggestion

/** The quick action whose chip the community tip points at. */
internal fun AiChatSuggestion.isCommunityQuickAction(): Boolean = (actionKey ?: key) == "community"

/** One quick action as a rounded chip with its text. */
@Composable
internal fun AiChatSuggestionChip(
    suggestion: AiChatSuggestion,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
    ) {
        Text(
            suggestion.text,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            style = MaterialTheme.typography.labelLarge,
            color = Color(0xFF334155),
        )
    }
}

/**
 * The horizontal quick action row: the first three chips as one group, whose bounds are reported,
 * then the others one by one. The community chip reports its bounds and coordinates wherever it is.
 */
@Composable
internal fun AiChatSuggestionRow(
    suggestions: List<AiChatSuggestion>,
    listState: LazyListState,
    onClick: (AiChatSuggestion) -> Unit,
    modifier: Modifier = Modifier,
    onHomeQuickGroupBounds: (Rect) -> Unit = {},
    onHomeCommunityBounds: (Rect) -> Unit = {},
    onCommunityButtonCoordinates: (LayoutCoordinates) -> Unit = {},
) {
    val firstThree = suggestions.take(3)
    val rest = suggestions.drop(3)
    val firstGroup = SuggestionRowItem(onHomeQuickGroupBounds, firstThree, onClick, onHomeCommunityBounds, onCommunityButtonCoordinates)
    val restItem = SuggestionItemContent(rest, onClick, onHomeCommunityBounds, onCommunityButtonCoordinates)
    LazyRow(
        state = listState,
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
    ) {
        if (firstThree.isNotEmpty()) item { firstGroup(this) }
        items(rest.size) { index -> restItem(this, index) }
    }
}
