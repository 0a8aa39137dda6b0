/*
 * Renders one cell of a lazy grid of circles. The object itself is the cell's composable content:
 * it looks up the item at the grid index in the shared circles state, draws a card for it and
 * opens that circle when tapped.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belleria.feature.profile.UserProfileCircleItem

internal class UserProfileCirclesGridItem(
    private val onNavigateToCircle: (String, String) -> Unit,
    private val circlesDelegate: State<List<UserProfileCircleItem>>
) : @Composable (LazyGridItemScope, Int) -> Unit {
        @Composable
        override fun invoke(items: LazyGridItemScope, index: Int) {
            // The list is indexed directly, so the grid's item count must come from this same
            // state, or an index past the end throws. Reading .value here makes the cell recompose
            // when the list changes.
            val item = circlesDelegate.value[index]
            // A null managedGroupId also falls back to groupId. The group name is passed on
            // unchanged as the second argument.
            val onClick = {
                // Prefer the managed group id, falling back to the plain group id when it is blank
                val destinationGroupId = item.managedGroupId?.takeIf(String::isNotBlank) ?: item.groupId
                onNavigateToCircle(
                    destinationGroupId,
                    item.groupName
                )
            }
            UserProfileCircleWaterfallCard(
                item = item,
                coverAspectRatio = 0.75f,
                onClick = onClick
            )
        }
}
