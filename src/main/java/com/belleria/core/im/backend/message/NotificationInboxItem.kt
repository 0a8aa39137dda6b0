package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType

/**
 * 通知列表实体（聚合结果单条）。
 */
data class NotificationInboxItem(
    val noticeId: String,
    val noticeCategory: NoticeInboxCategory,
    val noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType?,
    val rawNoticeType: String,
    val title: String,
    val content: String,
    val bizPayload: String?,
    val isRead: Boolean,
    val createdAt: Long,
    val unreadCount: Int,
    val totalCount: Int
)
