/*
 * Resolves an index to its entry and derives the item key from both.
 */
package com.belleria.feature.lumi.notification

private class ItemKey(
    private val key: (Int, NotificationListEntry) -> Any,
    private val items: List<NotificationListEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
