package com.belleria.feature.lumi.notification

private class ItemType(
    private val items: List<NotificationListEntry>,
) : (Int) -> Any? {
    // Items have no content type; the entry is still looked up by index.
    override fun invoke(index: Int): Any? {
        // An index past the end of the list throws here instead of returning null.
        items[index]
        return null
    }
}
