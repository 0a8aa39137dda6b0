/*
 * Draws one cell of the two-column joined-circles grid, reading the circle at index i from shared
 * state and opening it through the navigation callback with an id and the group name.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.feature.profile.UserProfileCircleItem

private class UserProfileCircleGridItem(
    private val joinedCircles: State<List<UserProfileCircleItem>>,
    private val onNavigateToJoinedCircle: (String, String) -> Unit,
) {
    @Composable
    operator fun LazyGridItemScope.invoke(i: Int) {
        val item = joinedCircles.value[i]
        // Even indices sit in the left column and odd ones in the right; (size - 1) / 2 * 2 below
        // is the first index of the last row, so with 5 items only index 4 gets bottom padding,
        // and with 6 items indices 4 and 5 do.
        val col = i % 2
        val onOpen = remember(item, onNavigateToJoinedCircle) {
            {
                // A blank managed id falls back to the plain group id.
                onNavigateToJoinedCircle(
                    item.managedGroupId.takeIf { it.isNotBlank() } ?: item.groupId,
                    item.groupName,
                )
            }
        }
        // Two-column grid: outer edges get horizontal padding, first and last rows get vertical padding.
        UserProfileCircleWaterfallCard(
            item = item,
            coverAspectRatio = 0.75f,
            onClick = onOpen,
            modifier =
                Modifier.padding(
                    start = if (col == 0) UserProfileCircleGridHorizontalPadding else 0.dp,
                    end = if (col == 1) UserProfileCircleGridHorizontalPadding else 0.dp,
                    top = if (i < 2) 8.dp else 0.dp,
                    bottom = if (i >= (joinedCircles.value.size - 1) / 2 * 2) 12.dp else 0.dp,
                ),
        )
    }
}
