/*
 * Renders one activity list row by index, pairing the item with a remembered click action that
 * opens its detail.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.feature.msg.CircleDetailActivityListItem

internal class CircleActivityPaneItemContent(
    private val items: List<CircleDetailActivityListItem>,
    private val onOpenActivityDetail: (CircleDetailActivityListItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // The action is rebuilt only when the callback or the item changes, and items[i] throws
        // for an index outside the list.
        val openActivity = remember(onOpenActivityDetail, item) {
            CircleActivityOpenAction(onOpenActivityDetail, item)
        }
        CircleCompactEventCard(event = item, onClick = openActivity)
    }
}
