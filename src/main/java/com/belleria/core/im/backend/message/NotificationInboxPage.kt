package com.belleria.core.im.backend.message

/**
 * 通知列表分页结果。
 */
data class NotificationInboxPage(
    val total: Int,
    val items: List<NotificationInboxItem>
)
