/*
 * One fetched inbox page plus its total count and paging values.
 */
package com.belleria.feature.lumi.notification

import com.belleria.core.im.backend.message.NoticeInboxCategory

data class NotificationInboxBundle(
    val category: NoticeInboxCategory,
    val total: Int,
    val items: List<NotificationListEntry>,
    val pageNumber: Int,
    val showNumber: Int,
) {
    /**
     * Example: page 2, size 50, total 120 gives 100 < 120, so true.
     */
    val hasMore: Boolean get() = pageNumber * showNumber < total
}
