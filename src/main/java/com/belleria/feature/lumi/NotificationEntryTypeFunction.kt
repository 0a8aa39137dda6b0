package com.belleria.feature.lumi

import com.belleria.feature.lumi.notification.NotificationListEntry

internal class NotificationEntryTypeFunction(
    private val items: List<NotificationListEntry>,
) : Function1<Int, Any?> {
    // All entries share the same (null) content type.
    override fun invoke(index: Int): Any? {
        // Reading the entry makes an out-of-range index throw here too, even though the type is
        // always null.
        items[index]
        return null
    }
}
