/*
 * Renders the row at a given index; row clicks always reach onItemClick, while avatar clicks are
 * passed on only when the entry shows an actor avatar.
 */
package com.belleria.feature.lumi.notification

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class ItemContent(
    private val items: List<NotificationListEntry>,
    private val onItemClick: (NotificationListEntry) -> Unit,
    private val onAvatarClick: (NotificationListEntry) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, so the list's item count has to match this list.
        val entry = items[index]
        DetailListItem(
            entry,
            { onItemClick(entry) },
            { if (entry.showsActorAvatar) onAvatarClick(entry) },
        )
    }
}
