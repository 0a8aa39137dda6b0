/*
 * Defines a closed set of tap outcomes: two data-free objects, a service message carrying a title
 * and an integer type, and an inbox detail carrying a category and a raw notice-type string.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.NoticeInboxCategory

sealed class MessageNoticeTapTarget {
    data object CircleConversations : MessageNoticeTapTarget()
    data object OnlineActivity : MessageNoticeTapTarget()
    data class ServiceMessage(val title: String, val type: Int) : MessageNoticeTapTarget()
    data class InboxDetail(val category: NoticeInboxCategory, val noticeTypeRaw: String) : MessageNoticeTapTarget()
}
