/*
 * Turns a key function that takes index and entry into an index-only key function over items.
 */
package com.belleria.feature.lumi

import com.belleria.feature.lumi.notification.NotificationListEntry

internal class NotificationEntryKeyFunction(
    private val key: (Int, NotificationListEntry) -> Any,
    private val items: List<NotificationListEntry>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
