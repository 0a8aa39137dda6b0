/*
 * Renders the notification card at a given index of a lazy list and binds its click to the shared
 * item callback with that entry.
 */
package com.belleria.feature.lumi

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.feature.lumi.notification.NotificationListEntry

internal class NotificationEntryItemContent(
    private val items: List<NotificationListEntry>,
    private val onItemClick: (NotificationListEntry) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Throws when index is outside items; itemScope is not used here.
        val entry = items[index]
        // Keep the click callback stable while the handler and entry stay the same.
        val onClick = remember(onItemClick, entry) { { onItemClick(entry) } }
        NotificationListItemCard(entry, onClick)
    }
}
