package com.belleria.feature.lumi.notification

import androidx.compose.ui.graphics.Color
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.NoticeInboxCategory
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType as NoticeType
import com.belleria.core.ui.R

/**
 * 柳米社交通知入口（点赞/评论等）：[loadCommentsAndMentionsInbox] 拉取评论通知并按 noticeType COMMENT|AT 过滤。
 */
class NotificationCenterRepository {

    suspend fun loadCommentsAndMentionsInbox(
        showNumber: Int = 100,
    ): Result<NotificationInboxBundle> {
        // 直接拉取所有评论类型通知（包括 @ 提及）
        val r = ImMessageGateway.getCommentNotices(100)
        r.onSuccess { raw ->
            // 过滤出评论和提及类型的通知
            val filtered = raw.filter { n ->
                n.noticeType.equals("COMMENT", ignoreCase = true) ||
                n.noticeType.equals("AT", ignoreCase = true)
            }
            val entries =
                filtered.map { full ->
                    full.toSocialCommentListEntry()
                }.sortedByDescending { it.timestampSeconds }
            return Result.success(entries.socialTypedBundle(showNumber))
        }
        return Result.failure(r.exceptionOrNull()!!)
    }

    /**
     * 将评论与 @ 两类通知按类型置已读。
     */
    suspend fun markCommentsAndMentionsRead(): Result<Unit> {
        val a = markNoticeTypeRead(NoticeType.COMMENT)
        val b = markNoticeTypeRead(NoticeType.AT)
        if (a.isSuccess && b.isSuccess) return Result.success(Unit)
        return if (a.isFailure) a else b
    }

    suspend fun loadInbox(
        category: NoticeInboxCategory,
        type: NoticeType? = null,
        pageNumber: Int = 1,
        showNumber: Int = 20,
    ): Result<NotificationInboxBundle> {
        if (category == NoticeInboxCategory.SOCIAL && type != null) {
            return loadSocialNoticeDetailInbox(type, pageNumber, showNumber)
        }
        val result = when (category) {
            NoticeInboxCategory.ACTIVITY ->
                ImMessageGateway.getActivityInbox(pageNumber = pageNumber, pageSize = showNumber, noticeType = type)
            NoticeInboxCategory.SYSTEM ->
                ImMessageGateway.getSystemInbox(pageNumber = pageNumber, pageSize = showNumber, noticeType = type)
            NoticeInboxCategory.SOCIAL ->
                ImMessageGateway.getSocialInbox(pageNumber = pageNumber, pageSize = showNumber, noticeType = type)
        }
        return result.map { it.toBundle(category, pageNumber, showNumber) }
    }

    suspend fun markNoticeTypeRead(type: NoticeType): Result<Unit> =
        ImMessageGateway.markNoticesRead(type, emptyList())

    suspend fun markNoticeItemRead(type: NoticeType, noticeId: String): Result<Unit> {
        val id = noticeId.trim()
        if (id.isEmpty() || id == FIXED_SYSTEM_SHADOW_ENTRY_ID) {
            return markNoticeTypeRead(type)
        }
        return ImMessageGateway.markNoticesRead(type, listOf(id))
    }

    suspend fun syncNoticeBadgeSnapshot(): Result<Unit> {
        val like = ImMessageGateway.getLikeNotices().getOrNull()?.count { !it.isRead } ?: 0
        val follow = ImMessageGateway.getFollowNotices().getOrNull()?.count { !it.isRead } ?: 0
        val substance = ImMessageGateway.getCommentNotices().getOrNull()?.count { !it.isRead } ?: 0
        val current = ImEventRepository.noticeBadgeState.value
        ImEventRepository.seedNoticeBadgeState(
            ImEventRepository.NoticeBadgeState(
                likeCount = like,
                followCount = follow,
                substanceCount = substance,
                agentNoticeCount = current.agentNoticeCount,
                onlineActivityUnreadCount = current.onlineActivityUnreadCount,
                loaded = true,
            ),
        )
        return Result.success(Unit)
    }

    fun fixedSystemShadowEntry(): NotificationListEntry =
        NotificationListEntry(
            id = FIXED_SYSTEM_SHADOW_ENTRY_ID,
            noticeType = null,
            title = "",
            subtitle = "系统消息",
            body = "官方公告与系统提醒",
            time = "",
            0L,
            0,
            0,
            true,
            avatarRes = R.drawable.nc_notice_system_message,
            avatarTint = Color(0xFF2563EB),
            avatarBg = Color(0xFFDBEAFE),
            null,
            null,
        )

    companion object {
        const val COMMENT_AND_AT_RAW = "COMMENT_AND_AT"
        const val FIXED_SYSTEM_SHADOW_ENTRY_ID = "fixed-shadow"
    }
}
